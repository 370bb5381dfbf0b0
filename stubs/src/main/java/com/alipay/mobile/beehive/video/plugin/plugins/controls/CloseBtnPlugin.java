// Stand-in for the mPaaS beehive video player (com.alipay.mobile.beehive), which no registry serves: the close button
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;

public class CloseBtnPlugin extends BaseUIPlugin {
    public CloseBtnPlugin(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerListener != null) {
                    playerListener.onViewClicked(PluginTags.CLOSE_BTN);
                }
            }
        });
    }

    public static CloseBtnPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout container) {
        return attach(container, new CloseBtnPlugin(context));
    }
}
