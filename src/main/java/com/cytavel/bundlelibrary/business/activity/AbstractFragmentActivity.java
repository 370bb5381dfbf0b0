/*
 * Base activity that loads fragments obtained through RemoteFactory into a container and keeps a
 * CoroutineSupport alive for the activity's lifetime. openRemoteFragment builds an Intent from the
 * action and asks RemoteFactory for a RemoteFragment. Once the remote is prepared, it hides the
 * keyboard and hands the remote's target fragment to FragmentManagementUtil. A loaded fragment
 * that implements IBusinessFragment is then passed to onBusinessFragmentLoaded. coroutineSupport
 * is created in onCreate and cancelled in onDestroy, so it is null before onCreate runs.
 */
package com.cytavel.bundlelibrary.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cytavel.bundlelibrary.business.fragments.business.IBusinessFragment;
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport;
import com.cytavel.bundlelibrary.util.FragmentLoadListener;
import com.cytavel.bundlelibrary.util.FragmentManagementUtil;
import com.cytavel.transactorlibrary.modulebridge.RemoteFactory;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;
import com.cytavel.transactorlibrary.modulebridge.views.RemoteFragment;

public abstract class AbstractFragmentActivity extends AppCompatActivity {
    protected CoroutineSupport coroutineSupport;

    /**
     * Hook called after a remotely opened fragment loads, and only when that fragment implements
     * IBusinessFragment; it is empty by default, so subclasses override it only when they need the
     * instance.
     */
    protected void onBusinessFragmentLoaded(IBusinessFragment iBusinessFragment) {
    }

    public void openRemoteFragment(final String action, final int containerId, final FragmentManager fragmentManager, final boolean reverseAnimation, final Bundle bundle) {
        Intent intent = new Intent(action);
        // The listener captures action, containerId, fragmentManager, bundle and reverseAnimation;
        // they are read only when onRemotePrepared fires, not when this method returns.
        RemoteFactory.OnRemoteStateListener listener = new RemoteFactory.OnRemoteStateListener() {
            @Override
            public void onRemotePrepared(IRemoteContext result) {
                // The result is cast directly, so a prepared context that is not a RemoteFragment
                // throws ClassCastException here.
                onRemoteFragmentReady((RemoteFragment) result);
            }

            public void onRemoteFragmentReady(RemoteFragment remoteFragment) {
                // The soft keyboard is closed before the container's content is replaced, so it
                // does not stay open over the new fragment.
                hideKeyboard();
                FragmentManagementUtil.loadFragment(AbstractFragmentActivity.this, fragmentManager, containerId, remoteFragment.getTargetFragment(), action, bundle, false, true, reverseAnimation, -1, -1, new FragmentLoadListener() {
                    @Override
                    public void onFragmentLoaded(Fragment fragment) {
                        if (fragment != null && fragment instanceof IBusinessFragment) {
                            onBusinessFragmentLoaded((IBusinessFragment) fragment);
                        }
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                // A failure is only logged at debug level with the tag "onFailed"; nothing is
                // loaded and the caller is not notified.
                Log.d("onFailed", msg);
            }
        };
        RemoteFactory.requestRemote(RemoteFragment.class, this, intent, listener);
    }

    public void openRemoteFragmentWithDefaultManager(String action, int containerId, boolean reverseAnimation) {
        // Uses the support FragmentManager and passes no arguments Bundle.
        openRemoteFragment(action, containerId, getSupportFragmentManager(), reverseAnimation, null);
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Nothing is hidden when no view has focus, because the window token comes from the
        // focused view.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created right after super.onCreate, so a subclass can use it as soon as its own call to
        // super.onCreate returns.
        coroutineSupport = new CoroutineSupport();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the support is not recreated for this instance.
        coroutineSupport.cancel();
    }

    // Instance state is not saved.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}
