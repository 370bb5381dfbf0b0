/*
 * First publish step. It tells the listener the run has started, then passes control straight on
 * to the next task.
 */
package com.pet.circle.main.publishtask.tasks

import android.content.Context
import com.cytavel.android.component.logger.core.HiLogger
import com.pet.circle.main.publishtask.IPublishTask
import com.pet.circle.main.publishtask.PublishChain

class StartPublishTask(context: Context) : IPublishTask {

    override fun run(chain: PublishChain) {
        HiLogger.e("fwc", "StartPublishTask")
        chain.listener?.onStart()
        // Without this call, the chain stops after onStart.
        chain.proceed()
    }
}
