// Stand-in for the mPaaS beehive video player (com.alipay.mobile.beehive), which no registry serves: which parts the player shows
package com.alipay.mobile.beehive.video.base;

import android.graphics.drawable.Drawable;

public class UIConfig {
    public String placeHolderId;
    public Drawable placeHolderDefaultDrawable;
    public boolean needBottomToolbar;
    public boolean showMuteBtn;
    public boolean showFullScreenBtn;
    public boolean needSliceProgress;
    public boolean needCenterPlayBtn;
    /** 0: no hint on a mobile network, 1: a hint, 2 or more: a prompt to confirm. */
    public int mobileNetHintLevel;
    public boolean needBufferingView;
    public boolean needGestureOper;
    public boolean needErrorHint;
    public boolean needCloseBtn;
    public boolean needBackView;
    public boolean needYoukuWaterMark;
}
