package com.cytavel.allpay.web.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.yanzhenjie.permission.Setting;

import java.util.List;

/**
 * Explains permissions the user denied for good and offers the app's permission settings.
 */
public final class PermissionRationaleHelper {
    private static final int REQUEST_CODE_SETTING = 0x2001;

    public interface DialogCancelCallback {
        void onCancel();
    }

    private PermissionRationaleHelper() {
    }

    /**
     * "去设置" opens the settings page and runs action (which checks the permissions again) once the
     * user is back;
     * "取消" runs cancelCallback.
     */
    public static void showRationaleDialog(Context context, List<String> permissions, final Setting.Action action,
                                           final DialogCancelCallback cancelCallback) {
        String message = "请在设置中允许以下权限：" + TextUtils.join("、", permissions);
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("去设置", (dialog, which) -> {
                    Setting.start(context, REQUEST_CODE_SETTING, action);
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    if (cancelCallback != null) {
                        cancelCallback.onCancel();
                    }
                })
                .show();
    }
}
