/*
 * Base activity that inflates the subclass layout and forwards lifecycle events to an optional
 * presenter. onCreate sets the layout, calls initViews, then calls the presenter's onCreate.
 * Pause, resume, stop and low-memory events are passed on while a presenter is held, and onDestroy
 * notifies it once and drops it. It can also install one slide-from-start transition for window
 * exit, return and reenter.
 */
package com.cytavel.allpay.base;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Slide;
import android.transition.Visibility;
import android.view.Gravity;

import com.cytavel.allpay.base.presenter.common.AllPayBaseView;
import com.cytavel.allpay.base.presenter.inter.AllPayBasePresenter;

public abstract class AllPayBaseActivity extends AllPayAbstractFragmentActivity
    implements AllPayBaseView {

    public boolean isSwipeEnabled() {
        return true;
    }

    private AllPayBasePresenter presenter;

    /**
     * 当前destroy的状态
     */
    private boolean destroyed;

    public AllPayBaseActivity() {
    }


    /**
     * For the presenter to receive onCreate, it must be set before this class's onCreate reaches
     * the presenter check.
     */
    public void setPresenter(AllPayBasePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 获取主页面的布局文件
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected void initViews() {
    }


    protected void showMessage(String msg) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
    }

    protected void setupTransitions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // One Slide instance serves all three window transitions; on API levels below 21
            // nothing is set.
            Visibility ease = createSlideTransition();
            getWindow().setReenterTransition(ease);
            getWindow().setReturnTransition(ease);
            getWindow().setExitTransition(ease);
        }
    }

    protected Visibility createSlideTransition() {
        Slide slide = new Slide();
        slide.setMode(Visibility.MODE_IN | Visibility.MODE_OUT);
        slide.setSlideEdge(Gravity.START);
        return slide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // A layout id of 0 or less skips setContentView, so initViews then runs without a layout
        // inflated here.
        if (layoutId > 0) {
            setContentView(layoutId);
        }
        initViews();
        if (presenter != null) {
            presenter.onCreate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first, so CoroutineSupport is cancelled before the presenter sees
        // onDestroy; clearing the field then turns every later forward into a no-op.
        destroyed = true;
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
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
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }
}
