/*
 * Base activity that wires a layout, an optional presenter and a ButterKnife Unbinder into the
 * Android lifecycle, and implements the shared view interfaces with toasts, a loading dialog and
 * alert dialogs. onCreate inflates getLayoutId(), runs initViews(), optionally styles the status
 * bar and then calls presenter.onCreate(). The later lifecycle callbacks are forwarded to the
 * presenter, and onDestroy releases both the presenter and the unbinder. Scheme helpers delegate
 * to the router utilities, and AutoDispose converters tie Rx subscriptions to this activity's
 * lifecycle. The UI methods return early once the activity is finishing, so late callbacks do not
 * show dialogs or toasts on a closing screen.
 */
package com.cytavel.bundlelibrary.business.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Slide;
import android.transition.Visibility;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import butterknife.Unbinder;

import com.hello.pet.R;
import com.cytavel.atlas.utils.DoubleTapCheck;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.util.SysUtils;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.router.utils.HelloUriParamsUtils;
import com.cytavel.support.router.utils.HelloSchemeUtils;
import com.cytavel.support.scheme.ISchemeSupport;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.cytavel.ui.widget.HMUIToast;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.ubercab.autodispose.rxlifecycle.RxLifecycleInterop;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AbstractFragmentActivity implements BaseView, CustomerAlertView, ErrorMessageView, LoadingMessageView, LoadingView, MessageView, ISchemeSupport {

    /**
     * Single reusable loading dialog; hideLoading sets it to null, so the next showLoading builds
     * a new one.
     */
    private HMUILoadingDialog loadingDialog;
    /**
     * Shared dialog for alerts of type 1; every other type builds its own dialog on each call.
     */
    private EasyBikeDialog alertDialog;
    /**
     * Set in onDestroy; showLoading checks it before showing the dialog.
     */
    private boolean destroyed;
    /**
     * Set through setPresenter. It must be set before onCreate reaches the presenter check, or
     * presenter.onCreate() never runs while the later lifecycle callbacks still reach the
     * presenter.
     */
    private BasePresenter presenter;
    private Unbinder unbinder;

    /**
     * Layout resource inflated in onCreate; returning 0 or a negative value skips setContentView.
     */
    protected abstract int getLayoutId();

    @Deprecated
    protected <T extends View> T findViewIn(View parent, int resId) {
        return parent.findViewById(resId);
    }

    /**
     * Subscriptions converted with this are disposed when the given event occurs; for example,
     * ON_PAUSE ends them at the next pause.
     */
    protected <T> AutoDisposeConverter<T> bindUntilEvent(Lifecycle.Event event) {
        return AutoDispose.autoDisposable(RxLifecycleInterop.from(AndroidLifecycle.createLifecycleProvider(this), event));
    }

    @Override
    public String getSchemeParam(Intent intent, String schemeKey) {
        return HelloUriParamsUtils.getStringParam(intent, schemeKey);
    }

    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    public void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isFromScheme(Intent intent) {
        return HelloSchemeUtils.isFromScheme(intent);
    }

    @Override
    public boolean getSchemeBooleanParam(Intent intent, String schemeKey, boolean defaultValue) {
        return HelloUriParamsUtils.getBooleanParam(intent, schemeKey, defaultValue);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // With the default shouldWrapBaseContext() of false, the base context becomes
        // SysUtils.wrapContext(newBase); a subclass that returns true passes newBase through
        // unchanged.
        if (!shouldWrapBaseContext()) {
            newBase = SysUtils.wrapContext(newBase);
        }
        super.attachBaseContext(newBase);
    }

    @Deprecated
    protected <T extends View> T findViewByIdCompat(int resId) {
        return super.findViewById(resId);
    }

    protected void showToastRes(int resId) {
        // Only finishing is checked here; showToast repeats that check and also rejects destroyed
        // activities and empty strings.
        if (isFinishing()) {
            return;
        }
        showToast(getString(resId));
    }

    /**
     * Returning false makes finish() skip the fade transition.
     */
    public boolean isFinishAnimated() {
        return true;
    }

    protected void showToast(String message) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // Toast failures are printed and swallowed, so a toast error never reaches the caller.
        try {
            HMUIToast.toast(this, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The fade pair is applied right after super.finish(), which is where
        // overridePendingTransition sets the closing animation.
        if (isFinishAnimated()) {
            overridePendingTransition(R.anim.bl_alpha_in, R.anim.bl_alpha_out);
        }
    }

    /**
     * Without an explicit event, the lifecycle provider picks the end event that pairs with the
     * current state, for example a subscription made in onStart is disposed in onStop.
     */
    protected <T> AutoDisposeConverter<T> bindToLifecycle() {
        return AutoDispose.autoDisposable(RxLifecycleInterop.from(AndroidLifecycle.createLifecycleProvider(this)));
    }

    @Override
    public void hideLoading() {
        // The dialog is dismissed and dropped only while it is showing; a built but hidden dialog
        // stays in the field.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected boolean shouldUseTransparentStatusBar() {
        return false;
    }

    protected boolean shouldWrapBaseContext() {
        return false;
    }

    protected boolean isUserLoggedIn() {
        // A user counts as logged in only when the stored user id is non-empty; null and "" both
        // count as logged out.
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getUserId());
    }

    protected void setupActivityTransition() {
        // From Lollipop on, the window uses one slide-from-start transition for reenter, return
        // and exit; older versions fall back to the same fade pair that finish() uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Visibility visibility = createSlideTransition();
            getWindow().setReenterTransition(visibility);
            getWindow().setReturnTransition(visibility);
            getWindow().setExitTransition(visibility);
        } else {
            overridePendingTransition(R.anim.bl_alpha_in, R.anim.bl_alpha_out);
        }
    }

    /**
     * Called from onCreate right after setContentView, so subclasses can look up views here; it
     * runs before presenter.onCreate().
     */
    protected void initViews() {

    }

    protected Visibility createSlideTransition() {
        Slide slide = new Slide();
        // MODE_IN | MODE_OUT makes the slide apply to both appearing and disappearing views,
        // moving from the layout's start edge.
        slide.setMode(Slide.MODE_IN | Slide.MODE_OUT);
        slide.setSlideEdge(Gravity.START);
        return slide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate creates coroutineSupport before any of the steps below run.
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId > 0) {
            setContentView(layoutId);
        }
        initViews();

        if (shouldUseTransparentStatusBar()) {
            setupLightStatusBar();
        }
        if (presenter != null) {
            presenter.onCreate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set after super.onDestroy(), which cancels coroutineSupport; showLoading
        // reads it so it does not show dialogs afterwards.
        destroyed = true;
        if (presenter != null) {
            presenter.onDestroy();
            // Cleared so that later callbacks such as onLowMemory no longer reach the destroyed
            // presenter.
            presenter = null;
        }

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (presenter != null) {
            presenter.onLowMemory();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session reporting is paired: this onPause call matches the onResume call in
        // onResume.
        MobclickAgent.onPause(this);
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The loading dialog is dismissed whenever the activity stops, so a loading state does not
        // survive going to the background; callers must call showLoading again after returning.
        hideLoading();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void showAlert(int type, CharSequence title, CharSequence msg, String positiveText, String negativeText, final OnConfirmListener confirmListener, final OnCancelListener cancelListener) {
        // This overload checks isFinishing and then delegates with no dismiss listener; the other
        // overload checks again.
        if (isFinishing()) {
            return;
        }
        showAlert(type, title, msg, positiveText, negativeText, confirmListener, cancelListener, null);
    }

    @Override
    public void showAlert(int type, CharSequence title, CharSequence msg, String positiveText, String negativeText, final OnConfirmListener confirmListener, final OnCancelListener cancelListener, final OnDismissListener dismissListener) {
        if (isFinishing()) {
            return;
        }

        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(this);
        builder.setTitle(title);

        // An empty or null message leaves the dialog without a message. Buttons with empty text
        // are not added, so an alert with both texts empty has no buttons.
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {

                // Each button listener has its own DoubleTapCheck, so repeated taps are filtered
                // per button, independently of the other button.
                private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!tapCheck.isClickAllowed()) {
                        return;
                    }
                    // With a null listener, a click that passes the tap check does nothing.
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {

                private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!tapCheck.isClickAllowed()) {
                        return;
                    }
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }
            });
        }

        EasyBikeDialog dialog = null;
        // Type 1 keeps a single shared dialog and skips showing while it is still visible.
        if (type == 1) {
            // The new title, message and listeners of this call are dropped, not queued.
            if (alertDialog != null && alertDialog.isShowing()) {
                return;
            }
            // The field is replaced only once the previous shared dialog is no longer showing.
            alertDialog = builder.build();
            if (dismissListener != null) {
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismissListener.onDismiss();
                    }
                });
            }
            dialog = alertDialog;
        } else {
            dialog = builder.build();
            if (dismissListener != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismissListener.onDismiss();
                    }
                });
            }
        }
        // Only isFinishing guards this method; isDestroyed is not checked before showing.
        dialog.show();
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoading() {
        showLoading(getString(R.string.loading_msg));
    }

    @Override
    public void showLoading(String msg) {
        if (isFinishing()) {
            return;
        }

        // An already visible dialog is reused and msg is ignored, so a second call cannot change
        // the text; hideLoading must run first to show a new message.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (destroyed) {
                return;
            }
            loadingDialog.show();
            return;
        }

        HMUILoadingDialog.Builder builder = new HMUILoadingDialog.Builder(this);
        builder.setMessage(msg);

        loadingDialog = builder.build();
        // The user can cancel the dialog with back or an outside touch. loadingDialog then stays
        // non-null but not showing, so the next showLoading builds a new dialog.
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(true);

        // The dialog is built even after onDestroy, but it is shown only while destroyed is false.
        if (destroyed) {
            return;
        }

        loadingDialog.show();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    private void setupLightStatusBar() {
        try {
            // Light status bar icons need API 23 or higher; on older versions nothing changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // setSystemUiVisibility replaces any existing system UI flags with the light
                // status bar flag alone.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_W));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
