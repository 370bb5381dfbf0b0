/*
 * Drives the launch screen's startup sequence. handleIntent first drops a duplicate launcher
 * start. It then either shows the privacy dialog on a first launch without consent or goes
 * straight to initAfterPrivacy, and in both cases queues client-id setup and receiver registration
 * on an IO thread. When the user agrees, onPrivacyConfirmed refreshes the signed fingerprint,
 * collects device info, creates the client id and asks for permissions, whose callback leads into
 * the same initAfterPrivacy path. That path starts location, tells the view and ends in
 * onInitFinished, which checks for updates, notifies the homepage and advert services and drains
 * queued runnables.
 */
package com.cytavel.atlas.business.portal.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cytavel.executor.DispatcherExecutor;

import com.cheyaoshi.cknetworking.utils.NetworkUtil;
import com.cytavel.advertbundle.ubt.AttributionEventHelper;
import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.atlas.UpRecordU;
import com.cytavel.atlas.application.task.HelloThirdPartyAuthTask;
import com.cytavel.atlas.application.task.permission.InitClientTask;
import com.cytavel.atlas.netapi.AppTcpManager;
import com.cytavel.atlas.utils.DriverAppNecessaryPermissionDelegate;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.atlas.utils.UserConfigUtils;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.devicefingerprint.DeviceFingerprint;
import com.cytavel.devicefingerprint.entity.Fingerprint;
import com.cytavel.deviceinfo.DeviceInfoUtil;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.crypto.utils.SecretChecker;
import com.cytavel.networking.crypto.utils.SecretHelper;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.service.homepage.IHomepageBusinessService;
import com.cytavel.thread.pool.HelloIOThreadExecutor;
import com.cytavel.transactorlibrary.actionbus.ActionBusProcesser;
import com.cytavel.user.service.IUserLoadAdvertService;
import com.cytavel.userbundle.business.versionupdate.VersionUpdateActivity;
import com.pet.business.utils.SystemNoticeHelperOld;
import com.pet.business.utils.ViewTraceConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import kotlin.Unit;

public class PortalPresenterImpl extends AbstractPresenter implements PortalPresenter {
    /**
     * Set to true by handleIntent, even when the activity then finishes itself.
     * ThroughMessageReceiver reads it to choose between opening a pushed URL in-app and launching
     * the app with that URL.
     */
    public static boolean launched = false;

    private PortalPresenter.View view;
    private LoginOrOutReceiver loginReceiver;

    /**
     * Cached from PrivacyUtils in handleIntent and set in onPrivacyConfirmed; initClientTask
     * checks PrivacyUtils directly rather than this field.
     */
    private boolean privacyAgreed;

    /**
     * @deprecated 已废弃 ，请不要通过这里处理权限
     */
    @Deprecated
    private boolean permissionGranted;
    /**
     * Non-null only while the connectivity receiver is registered; unregisterNetworkReceiver
     * clears it again.
     */
    BroadcastReceiver networkReceiver;
    /**
     * Written under the presenter's monitor in onDestroy and read under the same monitor by the
     * background registration. Receivers are therefore either registered before destruction, and
     * then unregistered by it, or not registered at all.
     */
    private boolean destroyed = false;
    private static boolean ready = false;
    /**
     * @deprecated 已废弃 ，请不要通过这里处理权限
     */
    @Deprecated
    private DriverAppNecessaryPermissionDelegate permissionDelegate;
    /**
     * @deprecated 已废弃 ，请不要通过这里获取权限回到
     */
    @Deprecated
    private DriverAppNecessaryPermissionDelegate.PermissionCallback permissionCallback = new DriverAppNecessaryPermissionDelegate.PermissionCallback() {
        // Both outcomes continue into initAfterPrivacy, so startup goes on whether or not the
        // permissions are granted.
        @Override
        public void onGranted() {
            permissionGranted = true;
            initAfterPrivacy();
        }

        @Override
        public void onDenied() {
            permissionGranted = true;
            initAfterPrivacy();
        }
    };
    private ConcurrentLinkedQueue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    /**
     * Set once by onStartUpRecord; initAfterPrivacy reads it to tell the view that recording
     * already began.
     */
    private boolean upRecordStarted = false;
    /**
     * Drained in FIFO order by runPendingTasks at the end of onInitFinished. LinkedList is not
     * thread-safe, so adds and the drain must happen on one thread.
     */
    private LinkedList<Runnable> pendingRunnables = new LinkedList<>();

    /**
     * Callback for InitClientTask when no client id was stored; it opens the TCP socket once the
     * task finishes. The Boolean is not checked, so the socket is started even when success is
     * false. It returns null because the callback is typed as a function returning Unit.
     */
    private Unit onClientIdReady(Boolean success) {
        AppTcpManager.initSocket(context);

        return null;
    }

    private static void runAuthTask(HelloThirdPartyAuthTask task) {
        task.run();
    }

    /**
     * Each presenter instance writes a fresh splash progress key while it is constructed.
     */
    public PortalPresenterImpl(Activity activity, PortalPresenter.View view) {
        super(activity, view);
        this.view = view;
        saveSplashProgressKey();
    }

    /**
     * Returns true and finishes the activity only when it is not the task root and the intent is a
     * MAIN plus LAUNCHER start. That is a launcher tap while the task already has activities below
     * this one. A task root or a null intent gives false, and startup continues.
     */
    private boolean finishIfLauncherIntent(Intent intent) {
        Activity activity = (Activity) context;

        if (activity.isTaskRoot()) {
            return false;
        }

        if (intent == null) {
            return false;
        }

        String action = intent.getAction();
        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
            && Intent.ACTION_MAIN.equals(action)) {
            activity.finish();
            return true;
        }

        return false;
    }

    private void saveSplashProgressKey() {
        // A 32-character hex key: the UUID's 36-character string without its four dashes.
        String key = UUID.randomUUID().toString().replaceAll("-", "");
        SPHandle.getInstance(context, "sp_splash_launch").putString("progressKey", key);
    }

    @Override
    public void handleIntent(Intent intent) {
        launched = true;

        if (finishIfLauncherIntent(intent)) {
            return;
        }

        privacyAgreed = PrivacyUtils.isPrivacyAgreed(context);

        permissionDelegate = new DriverAppNecessaryPermissionDelegate(context, permissionCallback);

        // Read before initFirstLaunch, so the value reflects the state before this launch is
        // recorded.
        boolean firstLaunch = UserConfigUtils.isFirstLaunch(context);

        if (firstLaunch) {
            UserConfigUtils.initFirstLaunch(context);
        }

        // Only a first launch without consent shows the dialog. Any other combination, including a
        // later launch still lacking consent, shows the content and runs the post-privacy setup at
        // once.
        if (!privacyAgreed && firstLaunch) {
            UserConfigUtils.setFirstLaunchState(context, true);
            view.showPrivacyDialog();
        } else {
            view.showContent();
            initAfterPrivacy();
        }

        SystemNoticeHelperOld.loadNotice(context, coroutine);

        // initClientTask returns early without consent, so on the dialog path the client id is
        // created later by onPrivacyConfirmed. Registration happens under the presenter's monitor
        // and is skipped once onDestroy has run.
        HelloIOThreadExecutor.Companion.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                initClientTask();
                synchronized (PortalPresenterImpl.this) {
                    if (!destroyed) {
                        registerLoginReceiver();
                        registerNetworkReceiver();
                    }
                }
                reportCameraPermission();
                reportLocationPermission();
            }
        });
    }

    private void initAfterPrivacy() {
        LocationManager.getInstance().startLocation(context);


        // Stores the wall-clock time at which this location request was started.
        SPHandle.getDefault(context).putLong("start_location_time", System.currentTimeMillis());


        ViewTraceConfig.INSTANCE.setSplashAdShown(false);

        view.onPrivacyPassed();


        // First-launch attribution marks APP_FIRST_ACTIVE false and records market_activate. Any
        // exception is printed so it cannot stop the rest of this method.
        try {
            if (UserConfigUtils.isFirstLaunch(context)) {
                SPHandle.getInstance(context, "sp_hello_bike_app").putBoolean("APP_FIRST_ACTIVE", false);
                AttributionEventHelper.addAttributionEvent("market_activate", null);

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // If onStartUpRecord already ran, the view is told with false. The catch also keeps a
        // failure in onInitFinished's update check or service calls from escaping.
        try {
            if (upRecordStarted) {
                view.onUpRecordStarted(false);
            }

            onInitFinished();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Polls until the list is empty, so a runnable that queues another one gets that one run in
     * the same drain.
     */
    private void runPendingTasks() {
        while (pendingRunnables.size() > 0) {
            Runnable pending = pendingRunnables.poll();
            if (pending != null) {
                pending.run();
            }
        }
    }


    private void markReady() {
        ready = true;
    }

    /**
     * Forces a new device fingerprint, clears the helper's prefs, then rebuilds the SecretChecker
     * with the old key id, secret key and expiry but the new fingerprint, and finally asks the
     * helper to check expiry. If the helper or its checker is missing, only the force-refresh flag
     * has been set.
     */
    private void refreshSecretFingerprint() {
        DeviceFingerprint.setForceRefresh(true);

        SecretHelper helper = SecretHelper.Companion.getInstance();
        if (helper == null) {
            return;
        }

        SecretChecker checker = helper.getSecretChecker();
        if (checker == null) {
            return;
        }

        helper.getPrefs().clear();
        /// 重新获取finger数据
        Fingerprint fingerprint = DeviceFingerprint.getFingerprint(context, true);

        helper.setFp(fingerprint);

        checker = new SecretChecker(checker.getKeyId(), checker.getSecretKey(), fingerprint.getFingerprint(), checker.getExpiredTime());
        helper.setSecretChecker(checker);

        helper.checkSecretIsExpired();
    }

    private void collectDeviceInfo() {
        try {
            // Collection runs on the dispatcher executor, and each reported info string is logged
            // with nulls skipped. The catch covers a failure to submit the task.
            DispatcherExecutor.getExecutor().submit(new Runnable() {

                private static void logMessage(String str) {
                    if (str != null) {
                        HiLogger.info(str);
                    }

                }


                @Override
                public void run() {
                    DeviceInfoUtil.INSTANCE.collect(context, info -> {
                        logMessage(info);
                        return null;
                    });
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Consent must be stored first, because initClientTask checks PrivacyUtils and does nothing
     * otherwise. permissionDelegate is created in handleIntent, so this must run after it; the
     * permission callback then runs initAfterPrivacy.
     */
    @Override
    public void onPrivacyConfirmed() {
        PrivacyUtils.setPrivacyAgreed(context);
        privacyAgreed = true;
        refreshSecretFingerprint();
        collectDeviceInfo();
        initClientTask();
        permissionDelegate.requestPermissions();
    }

    @Override
    public void showContent() {
        view.showContent();
    }

    /**
     * Router lookups may return null, and those services are skipped. The queued runnables run
     * last, after the notice is shown.
     */
    @Override
    public void onInitFinished() {
        checkVersionUpdate();
        IHomepageBusinessService service = HelloRouter.getService(IHomepageBusinessService.class);
        if (service != null) {
            service.onPortalReady();
        }

        IUserLoadAdvertService userLoadAdvertService = HelloRouter.getService(IUserLoadAdvertService.class);
        if (userLoadAdvertService != null) {
            userLoadAdvertService.afterLoadAdvert();
        }

        SystemNoticeHelperOld.showNotice(context);
        runPendingTasks();
    }


    /**
     * The task supplies its own executor through runOn and runs itself there.
     */
    @Override
    public void startThirdPartyAuth() {
        final HelloThirdPartyAuthTask authTask = new HelloThirdPartyAuthTask();
        authTask.runOn().submit(() -> runAuthTask(authTask));
    }

    /**
     * Without consent nothing happens. With a stored client id the socket opens at once; otherwise
     * it waits for onClientIdReady. The task runs on the calling thread either way. Both
     * handleIntent's background thread and onPrivacyConfirmed call this, and each call builds a
     * new task.
     */
    public void initClientTask() {
        if (!PrivacyUtils.isPrivacyAgreed(context)) {
            return;
        }

        InitClientTask clientTask = new InitClientTask(context);
        if (TextUtils.isEmpty(ClientIdUtils.getClientId(context))) {
            clientTask.setCallback(this::onClientIdReady);
        } else {
            AppTcpManager.initSocket(context);
        }

        clientTask.run();

    }

    /**
     * Sets destroyed and unregisters both receivers under the same monitor the background
     * registration holds.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            destroyed = true;
            unregisterNetworkReceiver();
            unregisterLoginReceiver();
        }
    }

    /**
     * Registers a receiver only when there is no connection right now. The first connectivity
     * broadcast with an active network opens the socket, unregisters the receiver and marks the
     * network available in the action bus. If connected at start, nothing is registered.
     */
    private void registerNetworkReceiver() {
        if (!NetworkUtil.isNetworkConnected(context)) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        return;
                    }

                    // getActiveNetworkInfo returns null while no network is active, so only a
                    // broadcast with a live network goes on.
                    ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = cm.getActiveNetworkInfo();
                    if (netInfo != null) {
                        AppTcpManager.initSocket(context);

                        unregisterNetworkReceiver();

                        ActionBusProcesser.getInstance().setNetworkAvailable(true);
                    }
                }
            };


            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // For ordered broadcasts, higher-priority receivers are delivered to first.
            intentFilter.setPriority(999);
            context.registerReceiver(networkReceiver, intentFilter);
        }
    }

    /**
     * Clearing the field under the monitor stops a second unregister when both onReceive and
     * onDestroy call this. Java monitors are reentrant, so the nested call from onDestroy's
     * synchronized block does not block.
     */
    private void unregisterNetworkReceiver() {
        synchronized (this) {
            if (networkReceiver != null) {
                context.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
        }
    }

    /**
     * The existing receiver is reused if present. It is registered with the local broadcast
     * manager, so only in-process broadcasts with the login or logout action reach it.
     */
    private void registerLoginReceiver() {
        if (loginReceiver == null)
            loginReceiver = new LoginOrOutReceiver();

        loginReceiver.setListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cytavel.login.action");
        filter.addAction("com.cytavel.logout.action");

        LocalBroadcastManager.getInstance(context).registerReceiver(loginReceiver, filter);
    }

    private void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    @Override
    public void onAttach(Context context) {

    }

    /**
     * Errors are printed rather than thrown so they don't propagate out of the broadcast handling.
     */
    @Override
    public void onLoginSuccess() {
        try {
            ActionBusProcesser.getInstance().setLogin(true);
            onAttach(context);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onLogoutSuccess() {
        try {
            view.onLogout();
            ActionBusProcesser.getInstance().setLogin(false);
            onAttach(context);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void checkVersionUpdate() {
        VersionUpdateActivity.checkUpdate(context, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only the first call records; startFromOM is not used. startTime is set before record() runs.
     */
    @Override
    public void onStartUpRecord(boolean startFromOM) {
        if (!upRecordStarted) {
            upRecordStarted = true;
            UpRecordU.startTime = System.currentTimeMillis();
            UpRecordU.record();
        }
    }

    /**
     * Reports "1" when the camera permission is granted and "0" otherwise.
     */
    private void reportCameraPermission() {
        HashMap<String, String> map = new HashMap<>();
        map.put("authority", ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED ? "1" : "0");
        UbtUtil.addPlatformCustomEvent("Camera.permissions", map);
    }

    /**
     * The location report looks only at the coarse location permission.
     */
    private void reportLocationPermission() {
        HashMap<String, String> map = new HashMap<>();
        map.put("authority", ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ? "1" : "0");
        UbtUtil.addPlatformCustomEvent("Positioning.authority", map);
    }

    @Override
    public void enableUbt() {
        HiUBT.getInstance().setEnabled(true);
    }
}
