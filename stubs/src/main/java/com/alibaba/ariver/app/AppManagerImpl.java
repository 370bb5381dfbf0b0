// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: the stack of running mini-apps, top last
package com.alibaba.ariver.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;

import java.util.Stack;

public class AppManagerImpl implements AppManager {
    private final Stack<App> apps = new Stack<>();

    @Override
    public synchronized App findTopAppById(String appId) {
        for (int i = apps.size() - 1; i >= 0; i--) {
            if (apps.get(i).getAppId() != null && apps.get(i).getAppId().equals(appId)) {
                return apps.get(i);
            }
        }
        return null;
    }

    @Override
    public App findAppByAppId(String appId) {
        return findTopAppById(appId);
    }

    @Override
    public synchronized Stack<App> getAppStack() {
        Stack<App> copy = new Stack<>();
        copy.addAll(apps);
        return copy;
    }

    @Override
    public synchronized void pushApp(App app) {
        apps.remove(app);
        apps.push(app);
    }

    @Override
    public synchronized void removeApp(App app) {
        apps.remove(app);
    }
}
