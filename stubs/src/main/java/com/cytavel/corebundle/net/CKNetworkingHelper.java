/*
 * Stand-in for the maker's core networking bundle (com.cytavel.corebundle.net): reset() ends the
 * network client's session after a logout, so no later request carries the old token.
 */
package com.cytavel.corebundle.net;

import android.content.Context;

import com.cytavel.networking.http.core.Fetch;

public final class CKNetworkingHelper {
    private CKNetworkingHelper() {
    }

    public static void reset(Context context) {
        Fetch.setToken(null);
    }
}
