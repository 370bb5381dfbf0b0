// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: one page of a running mini-app
package com.alibaba.ariver.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;

import java.util.HashMap;
import java.util.Map;

public class PageNode implements Page {
    private final App app;
    private final String url;
    private final Bundle startParams;
    private final Bundle sceneParams;
    private final Map<Class<?>, Object> data = new HashMap<>();

    public PageNode(App app, String url, Bundle startParams, Bundle sceneParams) {
        this.app = app;
        this.url = url;
        this.startParams = startParams;
        this.sceneParams = sceneParams == null ? new Bundle() : sceneParams;
    }

    @Override
    public String getPageURI() {
        return url;
    }

    @Override
    public App getApp() {
        return app;
    }

    @Override
    public Bundle getSceneParams() {
        return sceneParams;
    }

    @Override
    public <T> T getData(Class<T> clazz) {
        return clazz.cast(data.get(clazz));
    }

    @Override
    public <T> void setData(Class<T> clazz, T value) {
        data.put(clazz, value);
    }
}
