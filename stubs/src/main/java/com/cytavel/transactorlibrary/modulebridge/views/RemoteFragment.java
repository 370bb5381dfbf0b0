/*
 * Stand-in for the maker's module bridge (com.cytavel.transactorlibrary): a fragment another
 * module hands over for an action.
 */
package com.cytavel.transactorlibrary.modulebridge.views;

import androidx.fragment.app.Fragment;

import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;

public class RemoteFragment implements IRemoteContext {
    private final Fragment targetFragment;

    public RemoteFragment(Fragment targetFragment) {
        this.targetFragment = targetFragment;
    }

    public Fragment getTargetFragment() {
        return targetFragment;
    }
}
