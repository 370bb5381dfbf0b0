// Stand-in for the mPaaS beehive video player (com.alipay.mobile.beehive), which no registry serves: the content-security mask over the video (hidden until content is flagged)
package com.alipay.mobile.beehive.video.plugin.operplugins;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;

public class ContentSecurityPlugin extends BaseUIPlugin {
    public ContentSecurityPlugin(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public static ContentSecurityPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout container) {
        return attach(container, new ContentSecurityPlugin(context));
    }
}
