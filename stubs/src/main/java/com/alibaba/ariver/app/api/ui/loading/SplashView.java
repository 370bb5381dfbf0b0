// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: the loading view shown while an app is prepared
package com.alibaba.ariver.app.api.ui.loading;

import com.alibaba.ariver.app.api.EntryInfo;

import java.util.Map;

public interface SplashView {
    enum Status {
        WAITING,
        LOADING,
        ERROR,
        EXITED
    }

    Status getStatus();

    /** True when the back press may go on to close the app. */
    boolean backPressed();

    void exit(ExitListener exitListener);

    void showError(String errorCode, String tapInfo, Map<String, String> params);

    void showLoading(EntryInfo entryInfo);

    interface ExitListener {
        void onExit();
    }
}
