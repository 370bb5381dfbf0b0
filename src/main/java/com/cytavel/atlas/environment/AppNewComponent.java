package com.cytavel.atlas.environment;

import com.cytavel.gateway.EnvironmentManger;

/**
 * The app's environment as the modules read it: its tag (dev, uat, fat, pre, pro) is the
 * gateway's current one.
 */
public final class AppNewComponent {
    private static final AppNewComponent INSTANCE = new AppNewComponent();
    private final Environment environment = new Environment();

    public static AppNewComponent getInstance() {
        return INSTANCE;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public static final class Environment {
        public String getEnvTag() {
            return EnvironmentManger.getInstance().getCurrentEnv();
        }
    }
}
