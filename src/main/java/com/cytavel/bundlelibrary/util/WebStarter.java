package com.cytavel.bundlelibrary.util;

import android.content.Context;

import com.cytavel.router.HelloRouter;

/**
 * Opens a web or mini-program page by its url: the app's router takes it (a scheme url opens the
 * page its path names).
 */
public final class WebStarter {
    private final Context context;
    private String url;

    private WebStarter(Context context) {
        this.context = context;
    }

    public static WebStarter a(Context context) {
        return new WebStarter(context);
    }

    public static WebStarter from(Context context) {
        return a(context);
    }

    public static WebStarter with(Context context) {
        return a(context);
    }

    public WebStarter setUrl(String url) {
        return a(url);
    }

    public void start() {
        e();
    }

    /** The page's url. */
    public WebStarter a(String url) {
        this.url = url;
        return this;
    }

    /** Opens the page. */
    public void e() {
        if (url != null && !url.isEmpty()) {
            HelloRouter.navigate(context, url);
        }
    }
}
