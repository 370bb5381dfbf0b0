/*
 * Stand-in for the socket SDK (com.cheyaoshi.cknetworking): the device's registration on an open
 * channel; registering again fetches the device's pushes after the delay.
 */
package com.cheyaoshi.cknetworking.tcp.channel;

public final class ChannelRegister {
    private final SocketChannelManager channel;

    ChannelRegister(SocketChannelManager channel) {
        this.channel = channel;
    }

    public void postRegister(long delayMillis) {
        Thread thread = new Thread(() -> {
            try {
                Thread.sleep(delayMillis);
                channel.pollOnce();
            } catch (Exception ignored) {
                // a failed registration waits for the channel's next fetch
            }
        }, "cksocket-register");
        thread.setDaemon(true);
        thread.start();
    }
}
