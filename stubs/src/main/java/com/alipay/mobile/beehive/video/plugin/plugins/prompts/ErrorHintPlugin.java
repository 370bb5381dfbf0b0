// Stand-in for the mPaaS beehive video player (com.alipay.mobile.beehive), which no registry serves: the play error hint
package com.alipay.mobile.beehive.video.plugin.plugins.prompts;

import android.content.Context;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;

public class ErrorHintPlugin extends BaseUIPlugin {
    public ErrorHintPlugin(Context context) {
        super(context);
    }

    public static ErrorHintPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout container) {
        return attach(container, new ErrorHintPlugin(context));
    }
}
