// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: a running mini-app: its params, data, pages and host context
package com.alibaba.ariver.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class AppNode implements App {
    private final AppManager appManager;
    private final Map<Class<?>, Object> data = new HashMap<>();
    private final Map<String, Boolean> values = new HashMap<>();
    private final Stack<Page> pages = new Stack<>();
    private String appId;
    private Bundle startParams;
    private Bundle sceneParams;
    private AppContext appContext;
    private boolean exited;

    public AppNode(AppManager appManager) {
        this.appManager = appManager;
    }

    public void setup(String appId, Bundle startParams, Bundle sceneParams) {
        this.appId = appId;
        this.startParams = startParams;
        this.sceneParams = sceneParams;
    }

    public void setAppContext(AppContext appContext) {
        this.appContext = appContext;
    }

    public void pushPage(Page page) {
        pages.push(page);
    }

    /** Drops the top page; false when only the home page is left. */
    public boolean popPage() {
        if (pages.size() <= 1) {
            return false;
        }
        pages.pop();
        return true;
    }

    public boolean isExited() {
        return exited;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public Bundle getStartParams() {
        return startParams;
    }

    @Override
    public Bundle getSceneParams() {
        return sceneParams;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public Page getActivePage() {
        return pages.isEmpty() ? null : pages.peek();
    }

    @Override
    public void exit() {
        if (exited) {
            return;
        }
        exited = true;
        if (appManager != null) {
            appManager.removeApp(this);
        }
        if (appContext != null) {
            appContext.destroy();
        }
    }

    @Override
    public void putBooleanValue(String key, boolean value) {
        values.put(key, value);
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
