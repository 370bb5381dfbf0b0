package com.cytavel.atlas.netapi;

import android.content.Context;

import com.cheyaoshi.cknetworking.socketmanager.CKNetworking;

/**
 * The app's long-lived socket to the server, opened once the client id is known; it delivers the
 * server's pushes (chat messages) as broadcasts.
 */
public final class AppTcpManager {
    private AppTcpManager() {
    }

    public static void initSocket(Context context) {
        CKNetworking.getInstance().open(context);
    }
}
