package com.cytavel.advertbundle

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager

/**
 * The advert module: keeps the application context its background work runs with.
 */
class Advert private constructor() {

    companion object {
        private var context: Context? = null

        /**
         * Called at app start. WorkManager, which runs the module's background work, is set up here
         * (the app declares no startup provider for it).
         */
        @JvmStatic
        fun init(context: Context) {
            this.context = context.applicationContext
            if (!WorkManager.isInitialized()) {
                WorkManager.initialize(context.applicationContext, Configuration.Builder().build())
            }
        }

        fun getContext(): Context = context ?: throw IllegalStateException("Advert.init has not run")
    }
}
