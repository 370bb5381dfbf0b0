// Stand-in for the mPaaS beehive video player (com.alipay.mobile.beehive), which no registry serves: an event of the player
package com.alipay.mobile.beehive.utils.event;

public class PlayerEvent {
    public final String name;
    public final Object data;

    public PlayerEvent(String name, Object data) {
        this.name = name;
        this.data = data;
    }
}
