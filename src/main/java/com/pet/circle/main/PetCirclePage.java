/*
 * Handles a router URI request: the void override calls HelloRouter with the request and the
 * "/app/home" path, pairs "bottomTab" with "petCircle", and chains further calls; the boolean
 * override returns true for every request.
 */
package com.pet.circle.main;

import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriHandler;
import com.cytavel.router.HelloUriRequest;

/**
 * 跳转到宠物猫圈Tab
 */
public class PetCirclePage extends HelloUriHandler {
    @Override
    protected void a(HelloUriRequest helloUriRequest, HelloUriCallback helloUriCallback) {
        HelloRouter.c(helloUriRequest.l(), "/app/home")
                .a("bottomTab", "petCircle")
                .a(helloUriRequest.g())
                .a();

    }

    @Override
    protected boolean a(HelloUriRequest helloUriRequest) {
        return true;
    }
}
