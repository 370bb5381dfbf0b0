// Stand-in for the maker's networking kit (com.cheyaoshi.cknetworking): plain OkHttp clients. When
// the app is pointed at the backend stand-in (system property hellopet.api.url), every request goes
// to that server instead of the host it names, keeping its path and query.
package com.cheyaoshi.cknetworking.http;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpFactory {
    public static final String API_URL_PROPERTY = "hellopet.api.url";

    public static OkHttpClient createClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String api = System.getProperty(API_URL_PROPERTY, System.getenv("HELLOPET_API_URL"));
                    HttpUrl target = api == null ? null : HttpUrl.parse(api);
                    if (target != null) {
                        HttpUrl url = request.url().newBuilder()
                                .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                })
                .build();
    }
}
