/*
 * Stand-in for the maker's module bridge (com.cytavel.transactorlibrary): resolves an intent
 * action to what a module registered for it. Modules register a fragment class per action;
 * an action nobody registered is reported through onFailed.
 */
package com.cytavel.transactorlibrary.modulebridge;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;
import com.cytavel.transactorlibrary.modulebridge.views.RemoteFragment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RemoteFactory {
    private static final Map<String, Class<? extends Fragment>> FRAGMENTS = new ConcurrentHashMap<>();

    private RemoteFactory() {
    }

    public static void registerFragment(String action, Class<? extends Fragment> fragmentClass) {
        FRAGMENTS.put(action, fragmentClass);
    }

    public static void requestRemote(Class<? extends IRemoteContext> type, Context context, Intent intent, OnRemoteStateListener listener) {
        Class<? extends Fragment> fragmentClass = FRAGMENTS.get(intent.getAction());
        if (type != RemoteFragment.class || fragmentClass == null) {
            listener.onFailed("no remote " + type.getSimpleName() + " for " + intent.getAction());
            return;
        }
        try {
            listener.onRemotePrepared(new RemoteFragment(fragmentClass.getDeclaredConstructor().newInstance()));
        } catch (ReflectiveOperationException e) {
            listener.onFailed(e.toString());
        }
    }

    public interface OnRemoteStateListener {
        void onRemotePrepared(IRemoteContext result);

        void onFailed(String msg);
    }
}
