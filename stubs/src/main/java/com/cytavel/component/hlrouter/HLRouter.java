/*
 * Stand-in for the maker's router component (com.cytavel.component.hlrouter): sets the router up
 * with the application at start.
 */
package com.cytavel.component.hlrouter;

import android.content.Context;

import com.cytavel.router.HelloRouter;

public final class HLRouter {
    private HLRouter() {
    }

    public static void init(Context context) {
        HelloRouter.init(context);
    }
}
