// Stand-in for the mPaaS beehive video player (com.alipay.mobile.beehive), which no registry serves: what the player plays
package com.alipay.mobile.beehive.video.base;

public class VideoConfig {
    public String videoId;
    public String title;
}
