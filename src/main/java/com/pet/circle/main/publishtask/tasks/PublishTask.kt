/*
 * Final publish step. It sends the chain's request to the feed endpoint inside a coroutine and
 * maps the response to the listener's success or error callback. It never calls proceed or finish,
 * so the task list ends here.
 */
package com.pet.circle.main.publishtask.tasks

import android.content.Context
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.networking.http.core.KotlinExtensions
import com.cytavel.networking.http.core.callback.ApiCallback
import com.pet.circle.main.api.MTRetrofit
import com.pet.circle.main.api.PostCardService
import com.pet.circle.main.publishtask.IPublishTask
import com.pet.circle.main.publishtask.PublishChain
import com.pet.circle.main.publishtask.PublishCode
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PublishTask(
    var context: Context,
    var apiCallback: ApiCallback,
) : IPublishTask {

    override fun run(chain: PublishChain) {
        HiLogger.e("fwc", "PublishTask")
        // GlobalScope.launch returns at once, so run finishes before the response arrives. The
        // listener is then called from the default dispatcher, not from the caller's thread.
        GlobalScope.launch {
            val response = KotlinExtensions.await(
                MTRetrofit.getInstance().create(PostCardService::class.java)
                    .publishFeed(chain.publishRequest), apiCallback
            )
            if (response.isSuccess) {
                chain.listener?.onSuccess()
            } else if (response.isTokenError) {
                chain.listener?.onError(PublishCode.SERVER_ERROR, response.msg)
            } else {
                chain.listener?.onError(PublishCode.PUBLISH_REQUEST_FAILED, response.msg)
            }
        }
    }

}
