/*
 * Stand-in for the maker's data sync service (com.cytavel.sync.service): the service that keeps
 * data in step with the server over a long-lived connection. No such connection is part of this
 * build: the service keeps its state (set up, initialised, watching login, in the foreground)
 * and its connection listeners, and tells them the connection is down.
 */
package com.cytavel.sync.service;

import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SyncManagerService {
    private static final SyncManagerService INSTANCE = new SyncManagerService();

    private final List<DefaultSyncConnectListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Application application;
    private volatile boolean initialized;
    private volatile boolean observingLogin;
    private volatile boolean foreground;

    public static SyncManagerService getInstance() {
        return INSTANCE;
    }

    public void setup(Application application) {
        this.application = application;
    }

    public void initialize(Application application) {
        this.application = application;
        initialized = true;
    }

    public void observeLoginServer(Application application) {
        observingLogin = true;
    }

    public void addConnectionListener(DefaultSyncConnectListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            listener.onConnectChanged(false);
        }
    }

    public void removeConnectionListener(DefaultSyncConnectListener listener) {
        listeners.remove(listener);
    }

    public void appToForeground() {
        foreground = true;
    }

    public void appToBackground() {
        foreground = false;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
