/*
 * Base for splash screens shown while a mini-app loads: it pairs the start and end of loading with
 * a trace span and tracker events, and can hold the user on back press with a quit dialog. The
 * constructor reads a config limit on how often that dialog may appear. backPressed asks
 * shouldRetainUser, and showQuitDialog builds the dialog once, reuses it afterwards and counts
 * each showing. The counter, limit, title and cached dialog are shared across these methods, and
 * exit and showError dismiss any open dialog.
 */
package com.mpaas.mriver.integration.view.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.point.dialog.CreateDialogParam;
import com.alibaba.ariver.app.api.point.dialog.DialogPoint;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.fastjson.JSONObject;
import com.cytavel.atlas.utils.DoubleTapCheck;
import com.mpaas.mriver.integration.MriverResources;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.util.Map;

/**
 * SplashView base
 * 
 */
public abstract class BaseSplashView implements SplashView {

    /**
     * Node that the dialog extension point and tracker events are bound to, and the source of the
     * host Activity.
     */
    private App app;
    /**
     * Built on the first qualifying back press and reused after that; it stays null while there is
     * no Activity or the extension point returns none.
     */
    private Dialog dialog;
    /**
     * Number of times the quit dialog has been shown, checked against closeLoadingMaxCount.
     */
    private int closeLoadingCount;
    /**
     * Stays 0 when the config service or key is missing, and then no back press ever opens the
     * dialog.
     */
    private int closeLoadingMaxCount;
    private String title;

    public BaseSplashView(App app) {
        this.app = app;
        loadConfig();
    }

    private void loadConfig() {
        // Defaults are set first so that the fields are valid even when no config service is
        // registered.
        closeLoadingCount = 0;
        closeLoadingMaxCount = 0;
        title = "";
        RVConfigService configService = RVProxy.get(RVConfigService.class);

        if (configService != null) {
            JSONObject config = configService.getConfigJSONObject("ta_closeLoadingViewConfig");
            closeLoadingMaxCount = JSONUtils.getInt(config, "maxCount", 0);
            title = JSONUtils.getString(config, "title", "");
        }
    }

    private void showQuitDialog() {
        // The dialog is built only once, so the title read at construction is fixed for this
        // view's lifetime.
        if (dialog == null && getActivity() != null) {
            Resources resources = MRAppUtil.getAppContext().getResources();
            String goonText = resources.getString(MriverResources.string.mriver_splash_view_dialog_wait);
            String exitText = resources.getString(MriverResources.string.mriver_splash_view_dialog_quit);
            CreateDialogParam param = new CreateDialogParam(title, "", goonText, exitText, "center");
            param.positiveTextColor = "blue";
            param.cancelColor = "grey";
            param.positiveListener = new DialogInterface.OnClickListener() {
                private final DoubleTapCheck doubleTap = new DoubleTapCheck();

                @Override
                public final void onClick(DialogInterface p0, int p1) {
                    // When isClickAllowed reports false, the click is ignored and the dialog stays
                    // open.
                    if (!doubleTap.isClickAllowed()) {
                        return;
                    }
                    if (p0 != null) {
                        p0.dismiss();
                    }
                }
            };
            param.cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public final void onCancel(DialogInterface dialog) {
                    // the user chose to quit: stop retaining and close the page
                    closeLoadingCount = closeLoadingMaxCount;
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            };
            DialogPoint dialogPoint = ExtensionPoint.as(DialogPoint.class).node(app).create();
            dialog = dialogPoint.createDialog(getActivity(), param);
        }

        // If the extension point returned no dialog, the counter is not raised, and the next back
        // press tries to build one again.
        if (dialog != null) {
            closeLoadingCount++;
            dialog.show();
        }
    }

    /**
     * A false result means the press is held and the dialog is shown. For example, with maxCount 2
     * during loading: on the first press the count is 0 < 2, so the dialog shows and the count
     * becomes 1. On the second press 1 < 2, so it shows again and the count becomes 2. On the
     * third press 2 < 2 fails, so the method returns true.
     */
    private boolean shouldRetainUser() {
        boolean loading = getStatus() == Status.LOADING;
        if (loading && closeLoadingCount < closeLoadingMaxCount && getActivity() != null) {
            RVLogger.d(":BaseSplashView", "retain user : mCloseLoadingCount " + closeLoadingCount + " mCloseLoadingMaxCount " + closeLoadingMaxCount);
            return false;
        }
        RVLogger.d(":BaseSplashView", "do not retain user : mCloseLoadingCount " + closeLoadingCount + " mCloseLoadingMaxCount " + closeLoadingMaxCount);

        return true;
    }

    private Activity getActivity() {
        // The app context may not be an Activity, so callers must handle null, and no dialog can
        // be shown then.
        if (app.getAppContext() != null &&
                app.getAppContext().getContext() != null &&
                app.getAppContext().getContext() instanceof Activity) {
            return (Activity) app.getAppContext().getContext();
        } else {
            return null;
        }
    }

    @Override
    public boolean backPressed() {
        // Returns false after the dialog is shown, so the press is consumed, and true once the
        // limit is reached or loading has ended.
        if (!shouldRetainUser()) {
            showQuitDialog();
            return false;
        }
        return true;
    }

    @Override
    public void exit(ExitListener exitListener) {
        // The end event fires only while loading, matching the begin in showLoading, so the span
        // is not closed twice.
        if (getStatus() == Status.LOADING) {
            RVTraceUtils.asyncTraceEnd("NXPrepare_showLoading", 3001);
            RVProxy.get(EventTracker.class).stub(app, "LoadingEnd");
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showError(String errorCode, String tapInfo, Map<String, String> params) {
        // The error ends the loading, so it ends the trace showLoading began, as exit does.
        if (getStatus() == Status.LOADING) {
            RVTraceUtils.asyncTraceEnd("NXPrepare_showLoading", 3001);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showLoading(EntryInfo entryInfo) {
        // The guard keeps repeated calls during loading from opening a second trace span or
        // sending a second start event.
        if (getStatus() != Status.LOADING) {
            RVTraceUtils.asyncTraceBegin("NXPrepare_showLoading", 3001);
            RVProxy.get(EventTracker.class).stub(app, "LoadingStart");
        }
    }
}
