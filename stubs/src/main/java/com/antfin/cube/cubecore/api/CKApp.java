// Stand-in for the Cube card engine (com.antfin.cube), a native renderer no registry serves: a Cube app, which creates its pages
package com.antfin.cube.cubecore.api;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CKApp {
    private static final AtomicInteger pageCounter = new AtomicInteger();
    private final String appId;

    public CKApp(String appId) {
        this.appId = appId;
    }

    public CKView createPage(Context context, String url, int width, int height, Map<String, Object> options) {
        return new CKView(context, appId + "_" + pageCounter.incrementAndGet());
    }
}
