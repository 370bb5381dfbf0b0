/*
 * Stand-in for the WMRouter library's entry (com.sankuai.waimai.router), not served by any
 * registry: opens a uri through the app's route table (com.cytavel.router.HelloRouter).
 */
package com.sankuai.waimai.router;

import android.content.Context;

import com.cytavel.router.HelloRouter;

public final class Router {
    private Router() {
    }

    public static void startUri(Context context, String uri) {
        HelloRouter.navigate(context, uri);
    }
}
