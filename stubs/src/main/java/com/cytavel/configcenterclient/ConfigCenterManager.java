/*
 * Stand-in for the maker's remote config centre client (com.cytavel.configcenterclient): config
 * spaces by name. There is no config server here and nothing publishes a value, so every space is
 * empty and each reader gets the default it names.
 */
package com.cytavel.configcenterclient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigCenterManager {
    private static final ConfigCenterManager INSTANCE = new ConfigCenterManager();
    private final Map<String, ConfigSpace> spaces = new ConcurrentHashMap<>();
    /** Short names the files call: ConfigCenterManager.c.c().b(space).a(key, default). */
    public static final ConfigCenterManager c = INSTANCE;

    public ConfigCenterManager c() {
        return this;
    }

    public ConfigSpace b(String name) {
        return getSpace(name);
    }

    public static ConfigCenterManager getInstance() {
        return INSTANCE;
    }

    public ConfigSpace getSpace(String name) {
        return spaces.computeIfAbsent(name, n -> new ConfigSpace());
    }

    public ConfigSpace getConfig(String name) {
        return getSpace(name);
    }

    public static final class ConfigSpace {
        public String getString(String key, String defaultValue) {
            return defaultValue;
        }

        public String a(String key, String defaultValue) {
            return getString(key, defaultValue);
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            return defaultValue;
        }

        /** A flag value; defaultValue while the key has none. */
        public Boolean getValue(String key, Boolean defaultValue) {
            return defaultValue;
        }
    }
}
