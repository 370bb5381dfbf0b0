/*
 * Stand-in for the maker's router library (com.cytavel.router): the handler of "bifrost" urls
 * (petapp://…/bifrost?name=…&appId=…&page=…), which opens the mini-app the url names in the
 * mini-program container; the url's query parameters (page, mrEnableKeepAlive, …) are its start
 * parameters. Until the container is set up (its setup provider, at the app's start) the url
 * answers 404, as an unknown path does.
 */
package com.cytavel.router;

import com.alibaba.ariver.integration.proxy.RVClientStarter;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.mpaas.mriver.api.integration.Mriver;

public class BifrostUriHandler extends HelloUriHandler {
    @Override
    protected void handleInternal(HelloUriRequest request, HelloUriCallback callback) {
        if (RVProxy.get(RVClientStarter.class) == null) {
            callback.onComplete(404);
            return;
        }
        Mriver.startApp(request.getContext(), request.getExtras().getString("appId"), request.getExtras());
        callback.onComplete(200);
    }
}
