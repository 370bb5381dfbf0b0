/*
 * Stand-in for the app's backend (the API gateway and the services behind it), for runs and
 * tests on this machine. An HTTP server on 127.0.0.1 that takes what the app's gateway client
 * (com.cytavel.networking.http.core.Fetch) posts, on any path: a JSON object with "action" (the
 * request model's @ActionValue), "token" (the session token, if logged in) and the model's
 * fields. It answers HTTP 200 with {"code": 0, "msg": "...", "data": ...}; code 401 means the
 * action needs a valid token, 404 an unknown action or record, 400 a bad request.
 *
 * Every answer is computed from BackendState, loaded from backend/seed.json and changed by the
 * actions. The actions come from the modules in MODULES, one class per app module; to add
 * actions, write a class implementing Actions.Module (see LiveFeedActions) and list it there.
 *
 * start() also sets the system property hellopet.api.url to this server's url, which the gateway
 * environment code (com.cytavel.gateway.enviroment) reads: start the server before the app's
 * network clients are first built.
 */
package stubs.backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class BackendServer {
    public static final String URL_PROPERTY = "hellopet.api.url";

    /** The action modules the server answers; a new module is added here. */
    static final List<Actions.Module> MODULES = List.of(
            new SessionActions(),
            new UserActions(),
            new StartActions(),
            new AbTestActions(),
            new LiveFeedActions(),
            new LiveBlockActions(),
            new CircleActions(),
            new MeActions(),
            new PayActions(),
            new H5Actions(),
            new MiniAppActions());

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final BackendState state;
    private final Actions actions = new Actions();

    private BackendServer(int port, BackendState state) throws IOException {
        this.state = state;
        for (Actions.Module module : MODULES) {
            module.register(actions);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.createContext("/" + CircleActions.BUCKET + "/", CircleActions::handleUpload);
        http.createContext("/" + MiniAppActions.PACKAGES + "/", exchange -> MiniAppActions.servePackage(exchange, state));
    }

    /** Starts on a free port with the seed data and points the app at it. */
    public static BackendServer start() {
        return start(0);
    }

    /** Starts on the given port (0: a free one) with the seed data and points the app at it. */
    public static BackendServer start(int port) {
        return start(port, BackendState.fromSeed());
    }

    public static BackendServer start(int port, BackendState state) {
        try {
            BackendServer server = new BackendServer(port, state);
            server.http.start();
            System.setProperty(URL_PROPERTY, server.url());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start on port " + port, e);
        }
    }

    /** The base url, e.g. http://127.0.0.1:43211/ */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public BackendState state() {
        return state;
    }

    /** Stops serving and, if the app still points here, unsets hellopet.api.url. */
    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        if (url().equals(System.getProperty(URL_PROPERTY))) {
            System.clearProperty(URL_PROPERTY);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            if ("GET".equals(exchange.getRequestMethod()) && H5Actions.serveFile(exchange, state)) {
                return;
            }
            JsonObject reply;
            if ("POST".equals(exchange.getRequestMethod())) {
                reply = actions.dispatch(new String(in.readAllBytes(), StandardCharsets.UTF_8), state);
            } else {
                reply = Actions.reply(ApiError.BAD_REQUEST, "the gateway takes POST only", null);
            }
            send(exchange, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Answers 200 with the body, of the given content type. */
    static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server until killed: java stubs.backend.BackendServer [port] */
    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in at " + server.url() + " (set " + URL_PROPERTY + " or HELLOPET_API_URL to it)");
        Thread.currentThread().join();
    }
}
