package com.cytavel.atlas.application.task

import com.cytavel.gateway.EnvironmentManger
import com.cytavel.startup.task.Task

/**
 * Sets the environment (dev, uat, fat, pre, pro...) the gateway clients and the tasks after it
 * work in. Runs first; the start waits for it.
 */
class AppEnvironmentTask(private val env: String) : Task() {
    override fun needWait() = true

    override fun run() {
        EnvironmentManger.getInstance().envTag = env
    }
}
