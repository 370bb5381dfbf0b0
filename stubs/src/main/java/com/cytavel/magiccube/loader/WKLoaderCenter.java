/*
 * Stand-in for the maker's magic-cube page engine (com.cytavel.magiccube): no page engine here.
 * A loader "loads" an alert page by its url into a plain dialog (WKInsertDialog) that shows the
 * url and the page's data and hands the page's calls (callNative) back to the app; a missing url
 * fails the load. Loading is asynchronous, as the engine's is: callers may load from any thread,
 * and the listener hears of the page on the main thread.
 */
package com.cytavel.magiccube.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cytavel.magiccube.loader.insert.IWKInsertLoader;
import com.cytavel.magiccube.loader.insert.IWKInsertLoaderListener;

public final class WKLoaderCenter {
    public static final WKLoaderCenter a = new WKLoaderCenter();

    private WKLoaderCenter() {
    }

    public IWKInsertLoader a(Activity activity, IWKInsertLoaderListener listener) {
        return param -> new Handler(Looper.getMainLooper()).post(() -> {
            if (activity == null || activity.isFinishing() || param.url == null || param.url.isEmpty()) {
                listener.a(-1, "no page to load");
                return;
            }
            listener.a(new WKInsertDialog(activity, param));
        });
    }
}
