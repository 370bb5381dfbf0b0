/*
 * Tracks soft keyboard changes for an Activity by watching layout passes of its decor view, and
 * forwards the state, the gap and the visible bottom to one KeyboardsChangeListener. The
 * constructor registers the listener, onGlobalLayout measures each pass against lastHeight, and
 * removeLayoutListener detaches it.
 */
package com.pet.business.main.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

public class InputMethodLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    Activity activity;
    View decorView;
    ViewTreeObserver viewTreeObserver;
    Rect visibleFrame;

    /**
     * Gap from the previous pass; -1 means no pass has run yet, so the first dispatch carries
     * keyboardStateInit whatever the gap.
     */
    private int lastHeight = -1;
    public static final byte keyboardStateInit = -1;
    public static final byte keyboardStateShown = -2;
    public static final byte keyboardStateHidden = -3;

    public interface KeyboardsChangeListener {
        void onKeyboardChanged(int keyboardState, int keyboardHeight, int bottomEdge);
    }


    /**
     * @param activity 绑定的Activity
     */
    public InputMethodLayout(Activity activity) {
        this.activity = activity;
        visibleFrame = new Rect();
        Window window = activity.getWindow();
        if (window != null) {
            decorView = window.getDecorView();
        }
        if (decorView != null) {
            viewTreeObserver = decorView.getViewTreeObserver();
        }

        // If the window, decor view or observer is missing, nothing is registered and no change is
        // ever dispatched.
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnGlobalLayoutListener(this);
        }
    }

    public void removeLayoutListener() {
        if (viewTreeObserver != null) {
            // Any exception from removal is caught and printed rather than thrown.
            try {
                viewTreeObserver.removeOnGlobalLayoutListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dispatchKeyboardChanged(int keyboardState, int keyboardHeight, int bottomEdge) {
        if (keyboardsChangeListener != null) {
            keyboardsChangeListener.onKeyboardChanged(keyboardState, keyboardHeight, bottomEdge);
        }
    }

    private KeyboardsChangeListener keyboardsChangeListener;

    public void setKeyboardsChangeListener(KeyboardsChangeListener keyboardsChangeListener) {
        this.keyboardsChangeListener = keyboardsChangeListener;
    }

    @Override
    public void onGlobalLayout() {
        if (decorView != null) {
            //判断窗口可见区域大小
            decorView.getWindowVisibleDisplayFrame(visibleFrame);
            int height = visibleFrame.bottom;
            int decorViewHeight = decorView.getHeight();
            // With a decor height of 2000 and a visible bottom of 1200, the gap is 800 and the
            // ratio 0.6 is under 0.8, so the state is shown; a bottom of 2000 gives a gap of 0 and
            // a ratio of 1.0, so hidden.
            int keyboardHeight = decorViewHeight-height;
            boolean keyboardIsShow = (((double) height / (double) decorViewHeight) < 0.8)?true:false;//阀值设置为0.8
            // An unchanged gap dispatches nothing, though lastHeight is still rewritten below.
            if(lastHeight != keyboardHeight) {//防止View重复回调
                if(lastHeight == -1){
                    //第一次回调键盘状态为不显示
                    dispatchKeyboardChanged(keyboardStateInit, keyboardHeight, height);
                }else {
                    dispatchKeyboardChanged(keyboardIsShow ? keyboardStateShown : keyboardStateHidden, keyboardHeight, height);
                }
            }
            lastHeight = keyboardHeight;//记录键盘最后一次的状态
        }
    }

}
