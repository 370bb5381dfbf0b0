package com.cytavel.routerprotocol.service

import android.app.Application
import android.os.Bundle

/**
 * A business module's entry, registered with the ServiceLoader; the app initializes each one at
 * start.
 */
interface IModule {
    fun initialize(application: Application?, bundle: Bundle?)
}
