// Stand-in for the mPaaS beehive video player (com.alipay.mobile.beehive), which no registry serves: the bottom tool bar: the play position over the duration
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;

import java.util.Locale;

public class StdToolbarPlugin extends BaseUIPlugin {
    private final TextView time;

    public StdToolbarPlugin(Context context, long duration) {
        super(context);
        time = new TextView(context);
        addView(time, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        updateProgress(0, duration, 0);
    }

    public static StdToolbarPlugin createPlugin(Context context, BeeVideoPlayerView player, UIConfig uiConfig, VideoConfig videoConfig,
                                                FrameLayout container, long duration) {
        StdToolbarPlugin plugin = attach(container, new StdToolbarPlugin(context, duration));
        plugin.setPlayer(player);
        return plugin;
    }

    @Override
    public void updateProgress(long position, long duration, int bufferPercent) {
        super.updateProgress(position, duration, bufferPercent);
        time.setText(format(position) + "/" + format(duration));
    }

    private static String format(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public CharSequence getTimeText() {
        return time.getText();
    }
}
