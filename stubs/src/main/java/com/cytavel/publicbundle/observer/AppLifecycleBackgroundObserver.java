/*
 * Stand-in for the maker's public bundle SDK (com.cytavel.publicbundle.observer): follows whether
 * the app is in the foreground.
 */
package com.cytavel.publicbundle.observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class AppLifecycleBackgroundObserver implements LifecycleObserver {
    private static volatile boolean foreground;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onForeground() {
        foreground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onBackground() {
        foreground = false;
    }
}
