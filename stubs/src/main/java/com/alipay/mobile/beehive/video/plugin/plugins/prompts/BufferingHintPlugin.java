// Stand-in for the mPaaS beehive video player (com.alipay.mobile.beehive), which no registry serves: the buffering spinner (shown while buffering below 100%)
package com.alipay.mobile.beehive.video.plugin.plugins.prompts;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;

public class BufferingHintPlugin extends BaseUIPlugin {
    public BufferingHintPlugin(Context context) {
        super(context);
    }

    public static BufferingHintPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout container) {
        return attach(container, new BufferingHintPlugin(context));
    }

    @Override
    public void updateProgress(long position, long duration, int bufferPercent) {
        super.updateProgress(position, duration, bufferPercent);
        setVisibility(playing && bufferPercent < 100 ? View.VISIBLE : View.GONE);
    }
}
