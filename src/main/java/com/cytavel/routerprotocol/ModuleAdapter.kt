package com.cytavel.routerprotocol

import android.app.Application
import android.os.Bundle
import com.cytavel.routerprotocol.service.IModule

/**
 * An IModule whose initialize does nothing; modules override what they need.
 */
open class ModuleAdapter : ILazyModule {
    override fun initialize(application: Application?, bundle: Bundle?) {
    }
}
