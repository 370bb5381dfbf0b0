/*
 * Runs the publish tasks in list order. Each proceed call moves index forward and runs that task,
 * and the task must call proceed itself for the run to continue. After finish, further calls do
 * nothing.
 */
package com.pet.circle.main.publishtask

import com.pet.circle.main.model.PostCardPublishRequest

class PublishChain(
    taskList: List<IPublishTask>?,
    var listener: PublishListener?,
    var publishRequest: PostCardPublishRequest,
) : IPublishTask.Chain {

    /**
     * Starts at -1, so the first proceed runs task 0.
     */
    var index = -1
    private var taskList: List<IPublishTask>? = null
    var isFinished = false
        private set

    init {
        this.taskList = taskList
    }

    override fun proceed() {
        if (isFinished) {
            return
        }
        index++
        if (index > (taskList?.size ?: 0) - 1) {
            listener?.onError(PublishCode.UNKNOWN_ERROR, "未知错误，请取消重试")
            return
        }
        taskList?.get(index)?.run(this)
    }

    fun finish() {
        isFinished = true
    }
}
