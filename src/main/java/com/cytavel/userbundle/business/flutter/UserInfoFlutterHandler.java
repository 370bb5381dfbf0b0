/*
 * Accepts every request routed to it, since shouldHandle always returns true, and finishes each
 * one by reporting code 200 to the callback.
 */
package com.cytavel.userbundle.business.flutter;

import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriHandler;
import com.cytavel.router.HelloUriRequest;

public class UserInfoFlutterHandler extends HelloUriHandler {
    @Override
    protected void handleInternal(HelloUriRequest wrapper, HelloUriCallback callback) {
        wrapper.getUri().getPath();
        callback.onComplete(200);
    }

    @Override
    protected boolean shouldHandle(HelloUriRequest request) {
        return true;
    }
}
