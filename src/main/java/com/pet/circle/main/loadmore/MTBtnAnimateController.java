/*
 * Slides a view up and down on its Y translation when a vertical swipe ends. A long enough
 * downward swipe runs show(), which animates to 0 over 200 ms. A long enough upward swipe runs
 * hide(), which animates to the hidden offset. The two flags are false while their animation runs,
 * and each direction cancels the other's running animation before starting its own.
 */
package com.pet.circle.main.loadmore;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

/**
 * Description： 按钮随手指上下滑动时的隐藏与显示动画
 */
public class MTBtnAnimateController {

    /**
     * Y of the last ACTION_DOWN, kept until the swipe ends.
     */
    int lastTouchY;

    /** hidden translation y */
    int hiddenTranslationY;

    /** hide enabled */
    boolean hideEnabled = true;

    /** show enabled */
    boolean showEnabled = true;

    /**
     * The most recent animators, kept so a new request in either direction can check or cancel
     * them.
     */
    ObjectAnimator hideAnimator;
    ObjectAnimator showAnimator;

    private final View view;

    /**
     * The translation at construction is taken as the hidden position, and 0 as the shown one.
     */
    public MTBtnAnimateController(int currentTranslationY, View view) {
        this.hiddenTranslationY = currentTranslationY;
        this.view = view;
    }

    public void hide() {
        if (hideAnimator != null && hideAnimator.isStarted()) {
            return;
        }
        // Stops a running show animation. Its end callback sets showEnabled back to true.
        if (!showEnabled && showAnimator != null) {
            showAnimator.cancel();
        }
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        final float currentTranslationY = view.getTranslationY();
        // Skipped when the view is already at the hidden offset or while a hide animation is
        // running.
        if (currentTranslationY != hiddenTranslationY && hideEnabled) {
            ObjectAnimator hideAnim = ObjectAnimator.ofFloat(view, "translationY",
                    currentTranslationY, hiddenTranslationY);
            hideAnim.setDuration(200L);
            hideAnim.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator paramAnonymousAnimator) {
                    hideEnabled = true;
                    super.onAnimationEnd(paramAnonymousAnimator);
                }

                public void onAnimationStart(Animator paramAnonymousAnimator) {
                    hideEnabled = false;
                    super.onAnimationStart(paramAnonymousAnimator);
                }
            });
            hideAnim.start();
            hideAnimator = hideAnim;
        }
    }


    /**
     * Only the distance between the down and the up or cancel position counts. Moves in between
     * are ignored.
     */
    public void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int currentTouchY = (int) event.getY();
                // The threshold is 50 px: a touch down at 300 and up at 200 moves 100 up and calls
                // hide. A 40 px swipe does nothing.
                if (currentTouchY - lastTouchY > 50) {
                    //向下滑动
                    show();
                }
                if (lastTouchY - currentTouchY > 50) {
                    //向上滑动
                    hide();
                }
                break;
        }
    }

    public void show() {
        if (showAnimator != null && showAnimator.isStarted()) {
            return;
        }
        if (!hideEnabled && hideAnimator != null) {
            hideAnimator.cancel();
        }
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        final float currentTranslationY = view.getTranslationY();
        // 0 is the shown position. Nothing runs when the view is already there or while a show
        // animation runs.
        if (currentTranslationY != 0 && showEnabled) {
            ObjectAnimator showAnim = ObjectAnimator.ofFloat(view, "translationY",
                    currentTranslationY, 0);
            showAnim.setDuration(200L);
            showAnim.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator paramAnonymousAnimator) {
                    showEnabled = true;
                    super.onAnimationEnd(paramAnonymousAnimator);
                }

                public void onAnimationStart(Animator paramAnonymousAnimator) {
                    showEnabled = false;
                    super.onAnimationStart(paramAnonymousAnimator);
                }
            });
            showAnim.start();
            showAnimator = showAnim;
        }
    }


    /**
     * Cancelling triggers each animation's end callback, which sets its flag back to true.
     */
    public void cancelAnimations() {
        if (showAnimator != null) {
            showAnimator.cancel();
        }

        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
    }


}
