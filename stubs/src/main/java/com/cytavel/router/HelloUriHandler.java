/*
 * Stand-in for the maker's router library (com.cytavel.router): a handler a router path can
 * point to instead of an Activity. Subclasses override either spelling (shouldHandle/a(request),
 * handleInternal/a(request, callback)); the router calls the short ones.
 */
package com.cytavel.router;

public abstract class HelloUriHandler {
    protected boolean shouldHandle(HelloUriRequest request) {
        return true;
    }

    protected void handleInternal(HelloUriRequest request, HelloUriCallback callback) {
        callback.onComplete(404);
    }

    protected boolean a(HelloUriRequest request) {
        return shouldHandle(request);
    }

    protected void a(HelloUriRequest request, HelloUriCallback callback) {
        handleInternal(request, callback);
    }

    /** Handles the request if this handler takes it; returns whether it did. */
    public boolean handle(HelloUriRequest request, HelloUriCallback callback) {
        if (!a(request)) return false;
        a(request, callback);
        return true;
    }
}
