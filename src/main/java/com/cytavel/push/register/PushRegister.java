package com.cytavel.push.register;

import com.cytavel.push.jpush.JPushRegister;

import java.util.Set;

/**
 * Binds the device to its tags and client id on the push channel.
 */
public class PushRegister {

    public static void setTags(Set<String> tags) {
        JPushRegister.getInstance().setTags(tags);
    }

    /** The client id is the device's alias. */
    public static void bindClientId(String clientId) {
        JPushRegister.getInstance().setAlias(clientId);
    }
}
