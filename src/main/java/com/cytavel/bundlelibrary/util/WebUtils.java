package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a web page with a title for the page's bar.
 */
public final class WebUtils {
    private WebUtils() {
    }

    public static void openWeb(Context context, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
