package com.cytavel.startupprotect.protection

import android.app.Application

/**
 * The start-up protection: holds the application once the app has started it.
 */
object StartupProtectionManager {
    @Volatile
    var application: Application? = null

    @JvmStatic
    fun init(application: Application) {
        this.application = application
    }
}
