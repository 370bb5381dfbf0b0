// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the container's resource ids
package com.mpaas.mriver.integration;

public final class MriverResources {
    private MriverResources() {
    }

    public static final class layout {
        public static int layout_mriver_main = R.layout.layout_mriver_main;
    }

    public static final class string {
        public static int mriver_splash_view_dialog_wait = R.string.mriver_splash_view_dialog_wait;
        public static int mriver_splash_view_dialog_quit = R.string.mriver_splash_view_dialog_quit;
    }
}
