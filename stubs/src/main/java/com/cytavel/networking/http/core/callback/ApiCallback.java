/*
 * Stand-in for the maker's networking library (com.cytavel.networking.http.core.callback): told
 * how a gateway call awaited with it ended when it did not succeed (see CallExtensions.await).
 */
package com.cytavel.networking.http.core.callback;

public interface ApiCallback {
    /** The gateway answered a code other than success and token error, or the call failed (-1). */
    default void onApiFailed(int code, String msg) {
    }

    /** The gateway answered that the call needs a logged-in user (no or invalid token). */
    default void notLoginOrTokenInvalid() {
    }
}
