/*
 * Stand-in for the maker's data sync service (com.cytavel.sync.service): the default listener of
 * the sync connection; it keeps whether the connection is up.
 */
package com.cytavel.sync.service;

public class DefaultSyncConnectListener {
    private volatile boolean connected;

    public void onConnectChanged(boolean connected) {
        this.connected = connected;
    }
}
