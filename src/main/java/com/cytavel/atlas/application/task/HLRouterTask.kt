/*
 * Initializes HLRouter with the application after NetTask has run, and reports true from needWait.
 */
package com.cytavel.atlas.application.task

import android.app.Application

import com.cytavel.component.hlrouter.HLRouter
import com.cytavel.startup.task.Task

class HLRouterTask(val context: Application) : Task() {
    override fun dependsOn(): List<Class<out Task>> = listOf(
        NetTask::class.java
    )

    override fun needWait() = true

    override fun run() {
        HLRouter.init(context)
    }
}
