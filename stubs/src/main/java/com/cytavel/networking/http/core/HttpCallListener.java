/*
 * Stand-in for the maker's networking library (com.cytavel.networking.http.core): told of every
 * call made through a Retrofit built by Fetch (see Fetch.addCallListener).
 */
package com.cytavel.networking.http.core;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface HttpCallListener {
    default void onCallSucceeded(Request request, Response response, long tookMillis) {
    }

    default void onCallFailed(Request request, IOException error, long tookMillis) {
    }
}
