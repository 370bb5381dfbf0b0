// Stand-in for the mPaaS beehive video player (com.alipay.mobile.beehive), which no registry serves: the top bar with the back button and title
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;

public class TopToolbarPlugin extends BaseUIPlugin {
    public TopToolbarPlugin(Context context, VideoConfig videoConfig) {
        super(context);
        TextView title = new TextView(context);
        title.setText(videoConfig == null ? null : videoConfig.title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerListener != null) {
                    playerListener.onViewClicked(PluginTags.TOP_BACK);
                }
            }
        });
        addView(title);
    }

    public static TopToolbarPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout container) {
        return attach(container, new TopToolbarPlugin(context, videoConfig));
    }
}
