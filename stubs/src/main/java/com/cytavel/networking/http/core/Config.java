/*
 * Stand-in for the maker's networking library (com.cytavel.networking.http.core): extra settings
 * for a Retrofit built by Fetch.createRetrofitWithConfig: headers added to each call and
 * interceptors run before the registered ones.
 */
package com.cytavel.networking.http.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

public class Config {
    final Map<String, String> headers = new LinkedHashMap<>();
    final List<Interceptor> interceptors = new ArrayList<>();

    public Config addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public Config addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }
}
