// Stand-in for the mPaaS beehive video player (com.alipay.mobile.beehive), which no registry serves: the player view (the video engine isn't run here; it holds the duration its player sets)
package com.alipay.mobile.beehive.video.view;

import android.content.Context;
import android.widget.FrameLayout;

public class BeeVideoPlayerView extends FrameLayout {
    private long duration;

    public BeeVideoPlayerView(Context context) {
        super(context);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
