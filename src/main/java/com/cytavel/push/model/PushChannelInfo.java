/*
 * Mutable holder for a channel's name and sound URI string; JPushRegister fills it through setters
 * but reads the public fields directly.
 */
package com.cytavel.push.model;

public class PushChannelInfo {
    public String channelName;
    public String channelSound;

    public String getChannelName() {
        return channelName;
    }

    public String getChannelSound() {
        return channelSound;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelSound(String channelSound) {
        this.channelSound = channelSound;
    }
}
