// Stand-in for the mPaaS beehive video player (com.alipay.mobile.beehive), which no registry serves: the picture shown before the video plays
package com.alipay.mobile.beehive.video.plugin.plugins.extend;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;

public class PlaceHolderPlugin extends BaseUIPlugin {
    private final ImageView image;

    public PlaceHolderPlugin(Context context, UIConfig uiConfig) {
        super(context);
        image = new ImageView(context);
        image.setImageDrawable(uiConfig.placeHolderDefaultDrawable);
        addView(image);
    }

    public static PlaceHolderPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout container) {
        return attach(container, new PlaceHolderPlugin(context, uiConfig));
    }

    @Override
    public void setPlaying(boolean playing) {
        super.setPlaying(playing);
        if (playing) {
            hideControl(false);
        }
    }
}
