package com.cytavel.atlas.application.task

import com.alipay.mobile.common.logging.api.LoggerFactory
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.FetchManager
import com.cytavel.networking.http.core.Fetch
import com.cytavel.startup.task.Task

/**
 * Sets up the API gateway clients once the environment is known; the start waits for it.
 */
class NetTask(private val isRelease: Boolean) : Task() {
    override fun dependsOn(): List<Class<out Task>> = listOf(AppEnvironmentTask::class.java)

    override fun needWait() = true

    override fun run() {
        FetchManager.getInstance().setDebugEnabled(!isRelease)
        // the session an earlier login stored goes with every call again
        Fetch.setToken(DBAccessor.getInstance().getUserAccessor().getToken().ifEmpty { null })
        LoggerFactory.getLogContext().userId = DBAccessor.getInstance().getUserAccessor().getUserId().ifEmpty { null }
    }
}
