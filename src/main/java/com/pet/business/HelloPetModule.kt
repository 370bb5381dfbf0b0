/*
 * Connects the pet business to the host module framework. On initialize it sets the server
 * environment from the bundle's "envTag" and then starts alert preloading with the application.
 */
package com.pet.business

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.hello.pet.support.alert.PetAlertPreload
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration
import com.cytavel.routerprotocol.ModuleAdapter
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.pet.business.environment.server.PetComponent

class HelloPetModule: ModuleAdapter(), IActionUpdateConfiguration, IHomePageLoadService {
    /**
     * Both interface callbacks are empty, so nothing runs after homepage load or on configuration
     * update.
     */
    override fun afterHomePageLoad(context: Context?) {}
    override fun asyncUpdateConfiguration(context: Context?) {}
    override fun initialize(application: Application?, bundle: Bundle?) {
        // Environment tag comes from the bundle, production by default
        PetComponent.switchEnvironment(bundle?.getString("envTag") ?: "pro")
        PetAlertPreload.getInstance().init(application)
    }
}
