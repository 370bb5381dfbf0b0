// Stand-in for the mPaaS beehive video player (com.alipay.mobile.beehive), which no registry serves: the base of a player control: a view over the video that shows, hides and follows the play state
package com.alipay.mobile.beehive.video.plugin.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.video.listeners.BeeVideoPlayerListener;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;

public class BaseUIPlugin extends FrameLayout {
    private static final long AUTO_HIDE_MILLIS = 3000;
    protected BeeVideoPlayerView player;
    protected BeeVideoPlayerListener playerListener;
    protected VideoReportEvent reportEvent;
    protected boolean playing;
    protected boolean seeking;
    protected long position;
    protected long duration;
    protected int bufferPercent;
    protected boolean released;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoHide = new Runnable() {
        @Override
        public void run() {
            hideControl(false);
        }
    };

    public BaseUIPlugin(Context context) {
        super(context);
    }

    /** Adds the plugin over the whole container. */
    protected static <T extends BaseUIPlugin> T attach(FrameLayout container, T plugin) {
        container.addView(plugin, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return plugin;
    }

    public void setPlayer(BeeVideoPlayerView player) {
        this.player = player;
    }

    public void setBeeVideoPlayerListener(BeeVideoPlayerListener listener) {
        this.playerListener = listener;
    }

    public void setReportEvent(VideoReportEvent event) {
        this.reportEvent = event;
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setIsSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    public void updateProgress(long position, long duration, int bufferPercent) {
        this.position = position;
        this.duration = duration;
        this.bufferPercent = bufferPercent;
    }

    public void showControl(boolean autoHide, boolean animation) {
        handler.removeCallbacks(this.autoHide);
        setVisibility(View.VISIBLE);
        if (autoHide) {
            handler.postDelayed(this.autoHide, AUTO_HIDE_MILLIS);
        }
    }

    public void hideControl(boolean animation) {
        handler.removeCallbacks(autoHide);
        setVisibility(View.GONE);
    }

    public void releaseControl() {
        handler.removeCallbacks(autoHide);
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
