// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: the stack of running mini-apps
package com.alibaba.ariver.app.api;

import java.util.Stack;

public interface AppManager {
    App findTopAppById(String appId);

    App findAppByAppId(String appId);

    Stack<App> getAppStack();

    void pushApp(App app);

    void removeApp(App app);
}
