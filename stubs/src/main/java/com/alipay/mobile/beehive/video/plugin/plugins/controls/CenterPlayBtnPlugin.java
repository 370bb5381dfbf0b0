// Stand-in for the mPaaS beehive video player (com.alipay.mobile.beehive), which no registry serves: the play/pause button in the middle (shown while paused)
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;

public class CenterPlayBtnPlugin extends BaseUIPlugin {
    public CenterPlayBtnPlugin(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerListener != null) {
                    playerListener.onViewClicked(PluginTags.CENTER_PLAY_BTN);
                }
            }
        });
    }

    public static CenterPlayBtnPlugin createView(Context context, BeeVideoPlayerView player, UIConfig uiConfig, VideoConfig videoConfig,
                                                 FrameLayout container) {
        CenterPlayBtnPlugin plugin = attach(container, new CenterPlayBtnPlugin(context));
        plugin.setPlayer(player);
        return plugin;
    }

    @Override
    public void setPlaying(boolean playing) {
        super.setPlaying(playing);
        setVisibility(playing ? View.GONE : View.VISIBLE);
    }
}
