// Stand-in for the mPaaS beehive video player (com.alipay.mobile.beehive), which no registry serves: the player's touch gestures (a tap toggles the controls)
package com.alipay.mobile.beehive.video.base;

import android.view.MotionEvent;
import android.view.View;

public class GestureHandle implements View.OnTouchListener {
    private final Runnable onTap;

    public GestureHandle(Runnable onTap) {
        this.onTap = onTap;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && onTap != null) {
            onTap.run();
        }
        return true;
    }
}
