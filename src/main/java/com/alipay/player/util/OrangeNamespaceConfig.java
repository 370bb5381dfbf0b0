/*
 * Maps a boolean flag to a config namespace name; true means non-live for network retry but live
 * for player core.
 */
package com.alipay.player.util;

public class OrangeNamespaceConfig
{
    public static String getNetworkRetryConfig(boolean z)
    {
        return z ? "network_retry_config" : "network_retry_config_live";
    }

    public static String getPlayerCoreConfig()
    {
        return getPlayerCoreConfig(false);
    }

    public static String getPlayerCoreConfig(boolean z)
    {
        return z ? "player_new_core_live" : "player_new_core";
    }
}
