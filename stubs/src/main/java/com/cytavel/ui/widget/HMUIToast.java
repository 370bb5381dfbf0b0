/*
 * Stand-in for the maker's UI library (com.cytavel.ui): a short toast with the message.
 */
package com.cytavel.ui.widget;

import android.content.Context;
import android.widget.Toast;

public final class HMUIToast {
    private HMUIToast() {
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
