// Stand-in for the mPaaS beehive video player (com.alipay.mobile.beehive), which no registry serves: the player's report of one play
package com.alipay.mobile.beehive.video.statistics;

public class VideoReportEvent {
    public String videoId;
}
