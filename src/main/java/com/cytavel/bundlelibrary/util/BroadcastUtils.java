package com.cytavel.bundlelibrary.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cheyaoshi.cknetworking.socketmanager.CKNetworking;

/** The app's in-process broadcasts: the socket's pushed messages (TCP notify) go to a receiver. */
public final class BroadcastUtils {
    private BroadcastUtils() {
    }

    /** Registers the receiver for the socket's pushed messages. */
    public static void a(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .registerReceiver(receiver, new IntentFilter(CKNetworking.ACTION_TCP_NOTIFY));
    }
}
