/*
 * Stand-in for com.yanzhenjie.permission.Setting of AndPermission 2.0.x, which the files use and
 * the served com.yanzhenjie.permission:x:2.0.1 no longer has (its settings page is
 * AndPermission.with(context).runtime().setting().start(requestCode)): the callback type the
 * files pass for "back from the permission settings".
 */
package com.yanzhenjie.permission;

public final class Setting {
    private Setting() {
    }

    public interface Action {
        void onAction();
    }
}
