/*
 * Handles a router URI request: the void override calls HelloRouter with the request and the
 * "/app/home" path, pairs "bottomTab" with "petMain", and chains further calls; the boolean
 * override returns true for every request.
 */
package com.pet.business.main;

import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriHandler;
import com.cytavel.router.HelloUriRequest;

/**
 * 跳转到宠物猫主Tab
 */
public class PetHomeMainPage extends HelloUriHandler {
    @Override
    protected void a(HelloUriRequest helloUriRequest, HelloUriCallback helloUriCallback) {
        HelloRouter.c(helloUriRequest.l(), "/app/home")
                .a("bottomTab", "petMain")
                .a(helloUriRequest.g())
                .a();

    }

    @Override
    protected boolean a(HelloUriRequest helloUriRequest) {
        return true;
    }
}
