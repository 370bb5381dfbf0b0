/*
 * Stand-in for the maker's transactor library (com.cytavel.transactorlibrary.actionbus): holds
 * the login and network state and tells the registered subjecters when login changes.
 */
package com.cytavel.transactorlibrary.actionbus;

import com.cytavel.transactorlibrary.actionbus.interfaces.IActionBusSubjecter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActionBusProcesser {
    private static final ActionBusProcesser INSTANCE = new ActionBusProcesser();
    private final List<IActionBusSubjecter> subjecters = new CopyOnWriteArrayList<>();
    private volatile boolean login;
    private volatile boolean networkAvailable = true;

    public static ActionBusProcesser getInstance() {
        return INSTANCE;
    }

    public void register(IActionBusSubjecter subjecter) {
        subjecters.add(subjecter);
    }

    public void setLogin(boolean login) {
        this.login = login;
        for (IActionBusSubjecter s : subjecters) {
            s.onLogoutChanged(!login);
        }
    }

    public void setNetworkAvailable(boolean available) {
        this.networkAvailable = available;
    }
}
