// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the host's factory of splash views (default: none, the container's own is used)
package com.mpaas.mriver.base.view.splash;

import android.app.Activity;

public interface SplashViewFactoryProxy {
    ISplashView createSplashView(Activity activity);

    class Default implements SplashViewFactoryProxy {
        @Override
        public ISplashView createSplashView(Activity activity) {
            return null;
        }
    }
}
