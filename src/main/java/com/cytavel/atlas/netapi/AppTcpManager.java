package com.cytavel.atlas.netapi;

import android.content.Context;

import com.cheyaoshi.cknetworking.socketmanager.CKNetworking;
import com.cytavel.bundlelibrary.util.ClientIdUtils;

/**
 * The app's long-lived socket to the server, opened once the client id is known; it delivers the
 * server's pushes (chat messages) as broadcasts. The manager keeps the client id it was opened for.
 */
public final class AppTcpManager {
    private static volatile String openedFor;

    private AppTcpManager() {
    }

    public static void initSocket(Context context) {
        openedFor = ClientIdUtils.getClientId(context);
        CKNetworking.getInstance().open(context);
    }

    /** The client id of the last initSocket, or null if none ran. */
    public static String getOpenedClientId() {
        return openedFor;
    }
}
