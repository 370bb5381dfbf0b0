/*
 * Part of the backend stand-in (see BackendServer): the mini-program server, which tells the
 * container (com.mpaas.mriver) what it lacks of an app and serves the app's package. The apps are
 * the "miniApps" collection, {app_id, name, version, pages}, under the ids the program's links
 * give; the info is in the server's flat form (as nebula_preset.json keeps it), its package_url on
 * this server.
 *
 *   mriver.app.info  {appId}  -> {app_id, name, version, package_url}
 *
 * Packages (GET /mriver/<appId>/<version>.amr): a zip of app.json (the pages, the first one the
 * home), index.html, index.js, api_permission and a plain page (.axml, .js) for each page.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class MiniAppActions implements Actions.Module {
    static final String PACKAGES = "mriver";

    @Override
    public void register(Actions actions) {
        actions.on("mriver.app.info", this::appInfo);
    }

    private JsonElement appInfo(ActionRequest request) {
        JsonObject app = request.state.find("miniApps", "app_id", request.requireString("appId"));
        if (app == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no mini-app " + request.string("appId"));
        }
        String base = System.getProperty(BackendServer.URL_PROPERTY, "");
        if (!base.endsWith("/")) {
            base += "/";
        }
        JsonObject info = app.deepCopy();
        info.remove("pages");
        info.addProperty("package_url", base + PACKAGES + "/" + ActionRequest.text(app, "app_id") + "/" + ActionRequest.text(app, "version") + ".amr");
        return info;
    }

    /** Answers GET /mriver/<appId>/<version>.amr with the app's package; 404 for no such app. */
    static void servePackage(HttpExchange exchange, BackendState state) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().substring(PACKAGES.length() + 2).split("/");
            JsonObject app = path.length == 2 ? state.find("miniApps", "app_id", path[0]) : null;
            if (app == null || !path[1].equals(ActionRequest.text(app, "version") + ".amr")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            BackendServer.send(exchange, "application/zip", zip(app));
        } finally {
            exchange.close();
        }
    }

    private static byte[] zip(JsonObject app) throws IOException {
        String name = ActionRequest.text(app, "name");
        JsonArray pages = app.getAsJsonArray("pages");
        JsonObject appJson = new JsonObject();
        appJson.add("pages", pages.deepCopy());
        JsonObject window = new JsonObject();
        window.addProperty("defaultTitle", name);
        appJson.add("window", window);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "app.json", appJson.toString());
            put(zip, "index.html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                    + "</title></head><body><script src=\"index.js\"></script></body></html>");
            put(zip, "index.js", "App({});\n");
            put(zip, "api_permission", "{\"JSAPI_SP_Config\":{\"Permission\":{\"Default\":\"*\"}}}");
            for (JsonElement page : pages) {
                put(zip, page.getAsString() + ".axml", "<view>" + page.getAsString() + "</view>\n");
                put(zip, page.getAsString() + ".js", "Page({});\n");
            }
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
