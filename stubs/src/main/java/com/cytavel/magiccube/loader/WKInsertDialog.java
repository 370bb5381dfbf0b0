/*
 * Stand-in for the maker's magic-cube page engine (com.cytavel.magiccube): a loaded alert page,
 * shown as a plain dialog listing the page's url and data. callNative(params) is what the page
 * would do when the user taps one of its buttons: the params go to the app's native listener.
 * showing() lists the pages on screen, the last shown last.
 */
package com.cytavel.magiccube.loader;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.cytavel.magiccube.loader.insert.IWKInsert;
import com.cytavel.magiccube.loader.insert.IWKInsertDialogListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WKInsertDialog implements IWKInsert {
    private static final List<WKInsertDialog> SHOWING = new CopyOnWriteArrayList<>();
    private final Dialog dialog;
    private final WKLoaderParam param;
    private IWKInsertDialogListener listener;

    WKInsertDialog(Activity activity, WKLoaderParam param) {
        this.param = param;
        dialog = new Dialog(activity);
        TextView content = new TextView(activity);
        content.setText(param.url + "\n" + param.data);
        dialog.setContentView(content);
        dialog.setCancelable(param.cancelable);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(param.gravity);
        }
        dialog.setOnShowListener(d -> {
            SHOWING.add(this);
            if (listener != null) listener.i();
        });
        dialog.setOnDismissListener(d -> {
            SHOWING.remove(this);
            if (listener != null) listener.a(true);
        });
    }

    /** The alert pages on screen, the last shown last. */
    public static List<WKInsertDialog> showing() {
        return SHOWING;
    }

    /** The page's url (its key's page in the app's alert table). */
    public String getUrl() {
        return param.url;
    }

    /** The data the page was given. */
    public Map<String, Object> getData() {
        return param.data;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** What the page does when its user taps a button: hands the button's params to the app. */
    public void callNative(Map<String, Object> params) {
        if (param.nativeListener != null) {
            param.nativeListener.a(params);
        }
    }

    @Override
    public void a(IWKInsertDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void a() {
        show();
    }

    @Override
    public void c() {
        hide();
    }

    @Override
    public void show() {
        dialog.show();
    }

    @Override
    public void hide() {
        dialog.dismiss();
    }
}
