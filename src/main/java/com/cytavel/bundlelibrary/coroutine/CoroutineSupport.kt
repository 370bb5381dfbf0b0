package com.cytavel.bundlelibrary.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * A coroutine scope on the main thread for a screen or presenter: cancel()/destroy() end what it
 * started, start() makes it usable again after that.
 */
open class CoroutineSupport : CoroutineScope {
    @Volatile
    private var job: Job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    fun start() {
        if (!job.isActive) job = SupervisorJob()
    }

    fun cancel() {
        job.cancel()
    }

    fun destroy() {
        cancel()
    }
}

fun createCoroutineSupport(): CoroutineSupport = CoroutineSupport()
