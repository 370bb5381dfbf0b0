// Stand-in for the mPaaS beehive video player (com.alipay.mobile.beehive), which no registry serves: the watermark over the video
package com.alipay.mobile.beehive.video.plugin.plugins.watermark;

import android.content.Context;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;

public class WaterMarkPlugin extends BaseUIPlugin {
    public WaterMarkPlugin(Context context) {
        super(context);
    }

    public static WaterMarkPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout container) {
        return attach(container, new WaterMarkPlugin(context));
    }
}
