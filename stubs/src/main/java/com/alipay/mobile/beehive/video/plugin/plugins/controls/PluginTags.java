// Stand-in for the mPaaS beehive video player (com.alipay.mobile.beehive), which no registry serves: the names the controls report clicks under
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

final class PluginTags {
    static final String CENTER_PLAY_BTN = "center_play_btn";
    static final String CLOSE_BTN = "close_btn";
    static final String TOP_BACK = "top_back";

    private PluginTags() {
    }
}
