/*
 * Stand-in for the socket SDK (com.cheyaoshi.cknetworking): the app's long-lived channel to the
 * server. No TCP socket here: once opened, the channel (SocketChannelManager) fetches what the
 * backend stand-in pushed to this device and hands each push to the app as the SDK did, a local
 * broadcast ACTION_TCP_NOTIFY with the push's code and body.
 */
package com.cheyaoshi.cknetworking.socketmanager;

import android.content.Context;

import com.cheyaoshi.cknetworking.tcp.channel.SocketChannelManager;

public final class CKNetworking {
    public static final String ACTION_TCP_NOTIFY = "com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify";
    public static final String EXTRA_NOTIFY_CODE = "com.cheyaoshi.cksocketkit.socketmanager.notifyCode";
    public static final String EXTRA_NOTIFY_BODY = "com.cheyaoshi.cksocketkit.socketmanager.notifyBody";

    private static final CKNetworking INSTANCE = new CKNetworking();

    private final SocketChannelManager channelManager = new SocketChannelManager();

    private CKNetworking() {
    }

    public static CKNetworking getInstance() {
        return INSTANCE;
    }

    public SocketChannelManager getSocketChannelManager() {
        return channelManager;
    }

    /** Opens the channel for this device (no-op when open). */
    public void open(Context context) {
        channelManager.open(context);
    }
}
