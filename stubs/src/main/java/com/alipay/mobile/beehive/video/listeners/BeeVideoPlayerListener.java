// Stand-in for the mPaaS beehive video player (com.alipay.mobile.beehive), which no registry serves: hears what the user does on the player's controls
package com.alipay.mobile.beehive.video.listeners;

public interface BeeVideoPlayerListener {
    void onViewClicked(String plugin);
}
