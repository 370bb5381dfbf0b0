/*
 * Saves and reads the client id through SPHandle under the single key sp_client_id; getClientId
 * returns whatever saveClientId last wrote.
 */
package com.cytavel.bundlelibrary.util;

import android.content.Context;

import com.cytavel.publicbundle.sp.SPHandle;

/**
 * The client id the server gave this install, kept across launches.
 */
public final class ClientIdUtils {
    private static final String KEY_CLIENT_ID = "sp_client_id";

    private ClientIdUtils() {
    }

    public static String getClientId(Context context) {
        return SPHandle.getInstance(context).getString(KEY_CLIENT_ID);
    }

    public static void saveClientId(Context context, String clientId) {
        SPHandle.getInstance(context).putString(KEY_CLIENT_ID, clientId);
    }
}
