/*
 * Stand-in for the maker's networking library (com.cytavel.networking.http.core): builds the
 * Retrofit clients of the API gateway (OkHttp underneath) and keeps the Retrofit cache, the
 * registered interceptors, call listeners and event listeners, as FetchManager calls them.
 *
 * Every client posts its request model as JSON (GatewayConverter: the model's fields plus
 * "action" and "token") to the provider's url; a service method with a bare @POST posts to that
 * url itself (retrofit2.BarePathMethods). The url is read again for each call, so a client built
 * before the environment changed follows it.
 */
package com.cytavel.networking.http.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;
import retrofit2.BarePathMethods;
import retrofit2.Retrofit;

public final class Fetch {
    private static final String KEY_SEPARATOR = "#";
    private static final Map<String, Retrofit> RETROFIT_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, List<Interceptor>> INTERCEPTORS = new ConcurrentHashMap<>();
    private static final Map<String, List<Interceptor>> NETWORK_INTERCEPTORS = new ConcurrentHashMap<>();
    private static final List<HttpCallListener> CALL_LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<EventListener> EVENT_LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile boolean debugEnabled;
    private static volatile String token;

    private Fetch() {
    }

    public static Retrofit createRetrofit(NetworkingProvider provider) {
        return createRetrofit(provider, 10, 10);
    }

    public static Retrofit createRetrofit(NetworkingProvider provider, long connectTimeoutSeconds, long readTimeoutSeconds) {
        return createRetrofitWithConfig(provider, connectTimeoutSeconds, readTimeoutSeconds, new Config());
    }

    public static Retrofit createRetrofitWithConfig(NetworkingProvider provider, long connectTimeoutSeconds,
                                                    long readTimeoutSeconds, Config config) {
        String baseUrl = baseUrl(provider.url());
        Retrofit[] owner = new Retrofit[1];
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
                .addInterceptor(chain -> intercept(chain, provider, baseUrl, owner[0]))
                .addNetworkInterceptor(chain -> proceed(matching(NETWORK_INTERCEPTORS, provider.url(), owner[0]), chain, chain.request()))
                .eventListenerFactory(call -> new EventListeners(new ArrayList<>(EVENT_LISTENERS)))
                .build();
        owner[0] = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(new GatewayConverter())
                .addCallAdapterFactory(new ObservableCallAdapter())
                .build();
        return BarePathMethods.install(owner[0]);
    }

    /** The Retrofit clients by biz type or base url, shared by every FetchManager call. */
    public static Map<String, Retrofit> getRetrofitCache() {
        return RETROFIT_CACHE;
    }

    public static String getKeySeparator() {
        return KEY_SEPARATOR;
    }

    /** Runs the interceptor on the calls of the client cached under key (a biz type or base url). */
    public static void addInterceptor(Interceptor interceptor, String key) {
        INTERCEPTORS.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(interceptor);
    }

    /** Like addInterceptor; a key "name#url" also matches every client whose current url is url. */
    public static void addNamedInterceptor(Interceptor interceptor, String key, boolean isNetwork) {
        (isNetwork ? NETWORK_INTERCEPTORS : INTERCEPTORS)
                .computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(interceptor);
    }

    public static void addCallListener(HttpCallListener listener) {
        CALL_LISTENERS.add(listener);
    }

    public static void addEventListener(EventListener listener) {
        EVENT_LISTENERS.add(listener);
    }

    public static void removeEventListener(EventListener listener) {
        EVENT_LISTENERS.remove(listener);
    }

    /** Drops every registration of the listener. */
    public static void clearEventListener(EventListener listener) {
        EVENT_LISTENERS.removeIf(registered -> registered == listener);
    }

    /** When on, each call and its reply are printed. */
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /** The session token sent with every request whose model leaves "token" empty; null when logged out. */
    public static void setToken(String sessionToken) {
        token = sessionToken;
    }

    public static String getToken() {
        return token;
    }

    /** The action named by the @ActionValue of the class or of its nearest annotated superclass. */
    static String actionOf(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            ActionValue value = c.getAnnotation(ActionValue.class);
            if (value != null) {
                return value.value();
            }
        }
        return null;
    }

    private static String baseUrl(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    private static Response intercept(Interceptor.Chain chain, NetworkingProvider provider, String builtUrl,
                                      Retrofit owner) throws IOException {
        Request request = chain.request();
        String url = provider.url();
        String current = baseUrl(url);
        String target = request.url().toString();
        if (!current.equals(builtUrl) && target.startsWith(builtUrl)) {
            HttpUrl moved = HttpUrl.parse(current + target.substring(builtUrl.length()));
            if (moved == null) {
                throw new IOException("not an http url: " + url);
            }
            request = request.newBuilder().url(moved).build();
        }
        List<Interceptor> interceptors = matching(INTERCEPTORS, url, owner);
        if (debugEnabled) {
            System.out.println("--> " + request.method() + " " + request.url() + " " + bodyOf(request));
        }
        long start = System.nanoTime();
        Response response;
        try {
            response = proceed(interceptors, chain, request);
        } catch (IOException e) {
            long took = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            if (debugEnabled) {
                System.out.println("<-- failed " + request.url() + " " + e);
            }
            for (HttpCallListener listener : CALL_LISTENERS) {
                listener.onCallFailed(request, e, took);
            }
            if (!chain.call().isCanceled()) {
                provider.onTestFailed();
            }
            throw e;
        }
        long took = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        if (debugEnabled) {
            System.out.println("<-- " + response.code() + " " + request.url() + " (" + took + " ms) "
                    + response.peekBody(64 * 1024).string());
        }
        for (HttpCallListener listener : CALL_LISTENERS) {
            listener.onCallSucceeded(request, response, took);
        }
        return response;
    }

    private static String bodyOf(Request request) throws IOException {
        if (request.body() == null) {
            return "";
        }
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        return buffer.readUtf8();
    }

    /** The interceptors registered under the client's cache key, its url, or "name#url". */
    private static List<Interceptor> matching(Map<String, List<Interceptor>> registry, String url, Retrofit owner) {
        List<Interceptor> found = new ArrayList<>();
        for (Map.Entry<String, List<Interceptor>> entry : registry.entrySet()) {
            String key = entry.getKey();
            if (key.equals(url) || key.endsWith(KEY_SEPARATOR + url)
                    || (owner != null && RETROFIT_CACHE.get(key) == owner)) {
                found.addAll(entry.getValue());
            }
        }
        return found;
    }

    private static Response proceed(List<Interceptor> interceptors, Interceptor.Chain chain, Request request)
            throws IOException {
        return new Link(interceptors, 0, chain).proceed(request);
    }

    /** Runs a list of interceptors inside one interceptor of the client, then the client's own chain. */
    private static final class Link implements Interceptor.Chain {
        private final List<Interceptor> interceptors;
        private final int index;
        private final Interceptor.Chain outer;
        private Request request;

        Link(List<Interceptor> interceptors, int index, Interceptor.Chain outer) {
            this.interceptors = interceptors;
            this.index = index;
            this.outer = outer;
        }

        @Override
        public Request request() {
            return request != null ? request : outer.request();
        }

        @Override
        public Response proceed(Request next) throws IOException {
            if (index >= interceptors.size()) {
                return outer.proceed(next);
            }
            Link link = new Link(interceptors, index + 1, outer);
            link.request = next;
            return interceptors.get(index).intercept(link);
        }

        @Override
        public Connection connection() {
            return outer.connection();
        }

        @Override
        public Call call() {
            return outer.call();
        }

        @Override
        public int connectTimeoutMillis() {
            return outer.connectTimeoutMillis();
        }

        @Override
        public Interceptor.Chain withConnectTimeout(int timeout, TimeUnit unit) {
            return relink(outer.withConnectTimeout(timeout, unit));
        }

        @Override
        public int readTimeoutMillis() {
            return outer.readTimeoutMillis();
        }

        @Override
        public Interceptor.Chain withReadTimeout(int timeout, TimeUnit unit) {
            return relink(outer.withReadTimeout(timeout, unit));
        }

        @Override
        public int writeTimeoutMillis() {
            return outer.writeTimeoutMillis();
        }

        @Override
        public Interceptor.Chain withWriteTimeout(int timeout, TimeUnit unit) {
            return relink(outer.withWriteTimeout(timeout, unit));
        }

        private Link relink(Interceptor.Chain newOuter) {
            Link link = new Link(interceptors, index, newOuter);
            link.request = request;
            return link;
        }
    }
}
