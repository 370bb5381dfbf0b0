/*
 * Stand-in for the socket SDK (com.cheyaoshi.cknetworking): the channel. While open it asks the
 * backend stand-in (at the url of the hellopet.api.url setting, as the gateway does) every 300 ms
 * for the pushes queued for this device ("cksocket.poll" with the device's id) and broadcasts
 * each one locally on the main thread's queue.
 */
package com.cheyaoshi.cknetworking.tcp.channel;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cheyaoshi.cknetworking.socketmanager.CKNetworking;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class SocketChannelManager {
    private static final long POLL_MILLIS = 300;

    private final ChannelRegister register = new ChannelRegister(this);
    private volatile Thread poller;
    private volatile Context context;

    public synchronized void open(Context context) {
        if (poller != null) {
            return;
        }
        this.context = context.getApplicationContext();
        Thread thread = new Thread(this::run, "cksocket-channel");
        thread.setDaemon(true);
        poller = thread;
        thread.start();
    }

    public boolean isOpen() {
        return poller != null;
    }

    public synchronized void close() {
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
    }

    public ChannelRegister getChannelRegister() {
        return register;
    }

    private void run() {
        while (poller == Thread.currentThread()) {
            try {
                pollOnce();
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                try {
                    Thread.sleep(POLL_MILLIS);
                } catch (InterruptedException interrupted) {
                    return;
                }
            }
        }
    }

    /** Fetches the device's pushes now and broadcasts them. */
    void pollOnce() throws Exception {
        String base = System.getProperty("hellopet.api.url", System.getenv("HELLOPET_API_URL"));
        Context ctx = context;
        if (base == null || ctx == null) {
            return;
        }
        JSONObject request = new JSONObject();
        request.put("action", "cksocket.poll");
        String deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId != null) {
            request.put("deviceId", deviceId);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        JSONArray pushes = new JSONObject(body.toString("UTF-8")).optJSONArray("data");
        if (pushes == null) {
            return;
        }
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(ctx);
        for (int i = 0; i < pushes.length(); i++) {
            JSONObject push = pushes.getJSONObject(i);
            Intent intent = new Intent(CKNetworking.ACTION_TCP_NOTIFY);
            intent.putExtra(CKNetworking.EXTRA_NOTIFY_CODE, push.optString("code"));
            intent.putExtra(CKNetworking.EXTRA_NOTIFY_BODY, push.optString("body"));
            broadcasts.sendBroadcast(intent);
        }
    }
}
