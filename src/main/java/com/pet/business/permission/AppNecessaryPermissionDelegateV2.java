/*
 * Requests runtime permissions through AndPermission and, after denials, may show a settings guide
 * dialog. requestPermissions reports permissions that are already held at once; otherwise
 * doRequestPermissions starts one request at a time, guarded by the requesting flag, and routes
 * grant, denial and rationale outcomes to the PermissionCallback. Denials pass through
 * handlePermissionResult, which reports the denied list, then the granted rest, then offers the
 * dialog for fine location only. Timestamps kept through the "platform_permission" SPHandle
 * throttle both the dialog and the rationale step against a test duration that defaults to two
 * days.
 */
package com.pet.business.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.hello.pet.R;
import com.cytavel.atlas.utils.DoubleTapCheck;
import com.cytavel.bundlelibrary.permission.AppSettingsDialog;
import com.cytavel.bundlelibrary.permission.PlatformPermissionTrackerKt;
import com.cytavel.publicbundle.sp.SPHandle;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * App项目必须的权限。
 */
public class AppNecessaryPermissionDelegateV2 {
    /**
     * 引导弹窗上次展示时间的存储键
     */
    public final static String guideDialogKey = "platform_permission_guide_dialog";

    /**
     * 权限测试时长的存储键
     */
    public final static String testDurationKey = "app_permission_test_duration";

    /**
     * 权限测试天数为两天
     */
    public final static long defaultTestDuration = 1000 * 3600 * 24 * 2;

    /**
     * Request code handed to Setting.start when the guide dialog's positive button is tapped.
     */
    private final static int REQUEST_CODE_SETTING = 1010;

    /**
     * Last dialog built by showGuideDialog; doRequestPermissions dismisses it if it is still
     * showing before starting a new request.
     */
    private AlertDialog guideDialog;
    //解决多次重复申请权限问题
    private boolean requesting;
    /**
     * 定位权限。
     */
    private String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private String[] locationAndPhonePermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Keeps only the entries of locationPermissions that appear in the denied list, in that
     * array's order, so denied [READ_PHONE_STATE, ACCESS_FINE_LOCATION] gives
     * [ACCESS_FINE_LOCATION]; null or empty input gives an immutable empty list.
     */
    private List<String> filterLocationPermissions(List<String> deniedPermissionList) {
        if (deniedPermissionList == null || deniedPermissionList.size() == 0) {
            return Collections.emptyList();
        }

        ArrayList<String> filtered = new ArrayList<>();

        for (String permission : locationPermissions) {
            if (deniedPermissionList.contains(permission)) {
                filtered.add(permission);
            }
        }

        return filtered;
    }

    private Context context;

    private PermissionCallback callback;

    //是否发起过权限请求
    private boolean requestStarted;

    /**
     * Leaves callback null, so results are dropped until requestPermissions(permissions, callback)
     * supplies one.
     */
    public AppNecessaryPermissionDelegateV2(Context context) {
        this.context = context;
    }

    /**
     * @param callback 可以为null。
     */
    public AppNecessaryPermissionDelegateV2(Context context, PermissionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 在某些情况下，检测到某个权限被拒绝。因此向用户询问是否打开设置界面给App自行配置权限。
     */
    private void promptPermissions(List<String> permissions) {
        // Only denied fine location reaches the dialog here; the dialog's action later requests
        // the filtered permissions again, and any exception from that request is swallowed.
        final List<String> filtered = filterLocationPermissions(permissions);
        if (filtered.size() > 0) {
            showGuideDialog(filtered, new Setting.Action() {
                @Override
                public void onAction() {
                    try {
                        doRequestPermissions(filtered.toArray(new String[0]));
                    } catch (Exception ignore) {

                    }
                }
            });
        }
    }

    /**
     * Despite the name, this reports the granted side, requested minus denied: requested
     * [FINE_LOCATION, READ_PHONE_STATE] with denied [READ_PHONE_STATE] gives
     * onPermissionResult([FINE_LOCATION], true), and nothing is sent when every requested
     * permission was denied.
     */
    private void notifyDeniedPermissions(List<String> requestPermissions, List<String> deniedPermissions) {
        if (callback == null) {
            return;
        }

        ArrayList<String> grantedPermissions = new ArrayList<>();

        for (String requestPermission : requestPermissions) {
            if (!deniedPermissions.contains(requestPermission)) {
                grantedPermissions.add(requestPermission);
            }
        }

        if (grantedPermissions.isEmpty()) {
            //没有允许的权限，直接返回
            return;
        }
        callback.onPermissionResult(grantedPermissions, true);
    }

    private void handlePermissionResult(List<String> requestPermissions, List<String> deniedPermissions) {
        // The callback sees this order: onPermissionsDenied first, then any granted subset, then
        // the possible guide dialog.
        if (callback != null) {
            callback.onPermissionsDenied(deniedPermissions);
        }
        notifyDeniedPermissions(requestPermissions, deniedPermissions);
        promptPermissions(deniedPermissions);
    }

    private void notifyPermissionResult(List<String> permissions, Boolean requested) {
        // directly is false when requestPermissions found everything already held, and true after
        // a system grant.
        if (callback != null)
            callback.onPermissionResult(permissions, requested);
    }

    /**
     * AndPermission的rationale回调：若测试时长内已引导过，则按拒绝处理；否则记录时间并调用{@link RequestExecutor#b()}继续申请。
     */
    private void handleRationale(final List<String> requestPermissions, List<String> deniedPermissionList, RequestExecutor executor,String permissionTag,Boolean requested) {
        // If any denied permission has a time within the test duration, the rationale is handled
        // as a denial and the executor is not run, so no system prompt follows.
        if (wasRecentlyDenied(deniedPermissionList)) {
            handlePermissionResult(requestPermissions, deniedPermissionList);
        } else {
            // Passes each denied permission with the current time to the handle; wasRecentlyDenied
            // later looks up the same keys with b and compares the result to now, so a repeat
            // rationale inside the window becomes a denial.
            for (int i = 0, size = deniedPermissionList.size(); i < size; i++) {
                getSpHandle().a(deniedPermissionList.get(i), System.currentTimeMillis());
            }
            PlatformPermissionTrackerKt.trackPermissionRationale(deniedPermissionList,requested);
            executor.execute();
        }
    }

    private SPHandle getSpHandle() {
        // Every timestamp and the test duration go through a handle for the name
        // "platform_permission", so per-permission keys share it with guideDialogKey and
        // testDurationKey.
        return SPHandle.a(context,"platform_permission");
    }

    /**
     * 在某些情况下，检测到某个权限被拒绝。因此向用户询问是否打开设置界面给App自行配置权限。
     */
    private void showGuideDialog(final List<String> permissions, final Setting.Action action) {
        // A destroyed or finishing Activity gets no dialog; a non-Activity context skips this
        // check.
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                return;
            }
        }
        String key = guideDialogKey;
        long lastTime = getSpHandle().b(key, 0L);
        long testDuration  = getTestDuration();

        // One shared key throttles the dialog for all permissions: with the two-day default of
        // 172,800,000 ms, a last time 100,000,000 ms ago skips it, while 0 or 200,000,000 ms ago
        // shows it.
        if (0 == lastTime || testDuration  <= (System.currentTimeMillis() - lastTime)) {

            final String permissionTag = PlatformPermissionTrackerKt.permissionIds(permissions);
            PlatformPermissionTrackerKt.trackGuideShown(permissionTag,requestStarted);



            guideDialog = new AppSettingsDialog.Builder(context)
                    .setRationale(buildRationaleMessage(context, permissions))
                    .setTitle(R.string.app_setting_permission_title_1)
                    .setPositiveButton(R.string.app_setting_permission_ok_1)
                    .setNegativeButton(R.string.app_setting_permission_cancel_1)
                    .build().showDialog(new DialogInterface.OnClickListener() {
                        // Each button has its own DoubleTapCheck, so a repeat tap it refuses
                        // returns before tracking, dismissing or opening settings a second time.
                        private final DoubleTapCheck doubleTapCheck = new DoubleTapCheck();

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(!doubleTapCheck.isClickAllowed()) {return;}

                            PlatformPermissionTrackerKt.trackGuideSettings(permissionTag,requestStarted);
                            dialog.dismiss();
                            // The action passed in here is what requests the permissions again via
                            // doRequestPermissions.
                            Setting.start(context, REQUEST_CODE_SETTING, action);
                        }
                            },
                            new DialogInterface.OnClickListener() {
                        private final DoubleTapCheck doubleTapCheck = new DoubleTapCheck();

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(!doubleTapCheck.isClickAllowed()) {return;}
                            PlatformPermissionTrackerKt.trackGuideCancel(permissionTag,requestStarted);
                            dialog.dismiss();
                        }
                    });

            guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 无论点或X，都会回调
                    PlatformPermissionTrackerKt.trackGuideDismissed(permissionTag, requestStarted);
                }
            });

            // The time is kept under guideDialogKey as soon as the dialog is built, whichever
            // button is later tapped, so the throttle applies even after a cancel.
            getSpHandle().a(guideDialogKey, System.currentTimeMillis());
        }
    }

    /**
     * 判断权限被拒绝时，是否已经在测试时长内引导用户配置过权限设置。
     */
    private boolean wasRecentlyDenied(List<String> denied) {
        long testDuration  = getTestDuration();
        boolean recentlyGuided = false;
        // Returns true at the first denied permission whose time is nonzero and younger than the
        // test duration; an empty list gives false.
        for (int i = 0, size = denied.size(); i < size; i++) {
            String key = denied.get(i);
            long lastTime = getSpHandle().b(key, 0L);
            if (0 != lastTime && testDuration  > (System.currentTimeMillis() - lastTime)) {
                recentlyGuided = true;
                break ;
            }
        }

        return recentlyGuided;
    }

    /**
     * 获取权限测试时长，未配置时使用默认值。
     */
    public long getTestDuration() {
        long testDuration = getSpHandle().b(testDurationKey, 0L);
        // Zero or negative stored values fall back to defaultTestDuration.
        return testDuration <= 0 ? defaultTestDuration : testDuration;
    }

    private void doRequestPermissions(final String[] permissions) {
        if (permissions != null && permissions.length > 0) {
            // The dialog is dismissed before the requesting check, so even a call ignored as a
            // duplicate still closes it.
            if (guideDialog != null && guideDialog.isShowing()) {
                guideDialog.dismiss();
            }
            // requesting stays true until the granted, denied or rationale callback runs; until
            // then further calls return here.
            if (requesting) return;
            requesting = true;
            //权限测试日志
            final String permissionTag = PlatformPermissionTrackerKt.permissionIds(Arrays.asList(permissions));

            AndPermission.with(context)
                    .runtime().permission(permissions)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> granted) {
                            PlatformPermissionTrackerKt.trackPermissionGranted(permissionTag,requestStarted);
                            // Reports the whole requested array, not the granted list
                            // AndPermission passes in.
                            notifyPermissionResult(Arrays.asList(permissions), true);
                            requesting = false;
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> denied) {
                            List<String> requested = Arrays.asList(permissions);
                            PlatformPermissionTrackerKt.trackPermissionDenied(permissionTag,requested,denied,requestStarted);
                            handlePermissionResult(requested, denied);
                            requesting = false;
                        }
                    })
                    .rationale(new Rationale<List<String>>() {
                        List<String> rationalePermissions;

                        {
                            // Captures the full request, while the data in showRationale holds
                            // only the permissions needing rationale, so handleRationale can later
                            // work out the granted rest.
                            rationalePermissions = Arrays.asList(permissions);
                        }

                        @Override
                        public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                            handleRationale(rationalePermissions, data, executor,permissionTag,requestStarted);
                            // Cleared right after handleRationale returns, whether it continued
                            // the request or handled it as a denial.
                            requesting = false;
                        }
                    })
                    .start();
        }
    }

    /**
     * 请求权限
     */
    public AppNecessaryPermissionDelegateV2 requestPermissions(String[] permissions) {

        return requestPermissions(permissions, this.callback);
    }

    /**
     * 请求权限
     */
    public AppNecessaryPermissionDelegateV2 requestPermissions(String[] permissions, PermissionCallback callback) {
        // Null or empty input does nothing, not even replacing the callback, and still returns
        // this for chaining.
        if (permissions != null && permissions.length > 0) {
            this.callback = callback;
            requestStarted = true;
            // When every permission is already held, no system request is made and the callback
            // gets them with directly set to false.
            if (!AndPermission.hasPermissions(context, permissions)) {
                doRequestPermissions(permissions);
            } else {
                notifyPermissionResult(Arrays.asList(permissions),false);
            }

        }
        return this;
    }

    /**
     * 构造权限引导提示文案
     */
    public String buildRationaleMessage(Context context, List<String> permissions) {
        // Appends one line per recognized permission, each ending in a newline; the location line
        // is a fixed Chinese string rather than a resource, and a list with none of these
        // permissions yields an empty string.
        StringBuilder message = new StringBuilder();

        if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            message.append(context.getString(R.string.app_permission_read_storage_hint_1));
            message.append("\n");
        }
        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            message.append(context.getString(R.string.app_permission_read_storage_hint_1));
            message.append("\n");
        }
        if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            message.append("请授权开启位置权限，开启后将可以为您推荐附近的猫屋");
            message.append("\n");
        }
        if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            message.append(context.getString(R.string.app_permission_read_phone_state_hint_1));
            message.append("\n");
        }

        return message.toString();
    }

    /**
     * 获取到系统权限的回调
     */
    public interface PermissionCallback {

        /**
         * 权限被拒绝回调
         */
        void onPermissionsDenied(List<String> permissions);

        /**
         * 请求权限结果
         *
         * @param grantedPermissions 成功的权限
         */
        void onPermissionResult(List<String> grantedPermissions, Boolean directly);
    }

    public void promptPermissions(ArrayList<String> permissions) {
        // Unlike the private overload, nothing is filtered: any non-empty list shows the guide
        // dialog, and confirming it requests that whole list again.
        if (permissions.size() > 0) {
            showGuideDialog(permissions, new Setting.Action() {
                @Override
                public void onAction() {
                    try {
                        doRequestPermissions(permissions.toArray(new String[0]));
                    } catch (Exception ignore) {

                    }
                }
            });
        }
    }
}
