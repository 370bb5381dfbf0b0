package com.cytavel.bundlelibrary.util;

import android.content.Context;

import com.cytavel.bifrost.BifrostUrlInterceptor;
import com.cytavel.router.HelloRouter;
import com.pet.business.hybrid.PetWebActivity;

/**
 * Opens a web or mini-program page by its url: an http(s) url opens in the app's web page, or in
 * the H5 container when an experiment sends it there; any other url the app's router takes (a
 * scheme url opens the page its path names).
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
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                HelloRouter.navigate(context, url);
            } else if (!BifrostUrlInterceptor.interceptUrl(context, url, null, null, null)) {
                PetWebActivity.Companion.start(context, url, "");
            }
        }
    }
}
