/*
 * Stand-in for the maker's router library (com.cytavel.router): one request to open a router
 * path or url, with its extras. Both spellings the files call: l() is the context, g() the
 * extras, a(key, value)/putExtra adds one, a(Bundle) adds all, a()/start() sends it.
 */
package com.cytavel.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.cytavel.router.listener.OnCompleteListener;

import java.io.Serializable;

public class HelloUriRequest {
    private final Context context;
    private final Uri uri;
    private final Bundle extras = new Bundle();
    private OnCompleteListener listener;

    public HelloUriRequest(Context context, String url) {
        this.context = context;
        this.uri = Uri.parse(url == null ? "" : url);
    }

    public Context getContext() {
        return context;
    }

    public Context l() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Bundle g() {
        return extras;
    }

    public HelloUriRequest putExtra(String key, Object value) {
        if (value == null) extras.putString(key, null);
        else if (value instanceof String) extras.putString(key, (String) value);
        else if (value instanceof Integer) extras.putInt(key, (Integer) value);
        else if (value instanceof Long) extras.putLong(key, (Long) value);
        else if (value instanceof Boolean) extras.putBoolean(key, (Boolean) value);
        else if (value instanceof Double) extras.putDouble(key, (Double) value);
        else if (value instanceof Float) extras.putFloat(key, (Float) value);
        else if (value instanceof Parcelable) extras.putParcelable(key, (Parcelable) value);
        else if (value instanceof Serializable) extras.putSerializable(key, (Serializable) value);
        else extras.putString(key, value.toString());
        return this;
    }

    public HelloUriRequest a(String key, Object value) {
        return putExtra(key, value);
    }

    public HelloUriRequest putExtras(Bundle bundle) {
        if (bundle != null) extras.putAll(bundle);
        return this;
    }

    public HelloUriRequest a(Bundle bundle) {
        return putExtras(bundle);
    }

    public HelloUriRequest onComplete(OnCompleteListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        HelloRouter.startRequest(this);
    }

    public void a() {
        start();
    }

    void complete(int code) {
        if (listener == null) return;
        if (code == 200) listener.onSuccess(this);
        else listener.onError(this, code);
    }
}
