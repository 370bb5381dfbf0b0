/*
 * Turns the post card's text and picked media into an ordered publish chain and reports its
 * progress to the view. publish checks the input, builds a PostCardPublishRequest and a task list,
 * and runs PublishChain on an I/O thread. The presenter is the listener for the chain and the
 * upload tasks. Its callbacks update the shared state field and post view updates to the UI
 * thread.
 */
package com.pet.circle.main.presenter

import android.content.Context
import android.text.TextUtils
import com.hello.pet.R
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.moments.business.launch.upload.task.UploadImageTask
import com.cytavel.moments.business.launch.upload.task.UploadVideoTask
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.pet.circle.main.model.PostCardPublishRequest
import com.pet.circle.main.model.PublishContentType
import com.pet.circle.main.publishtask.IPublishTask
import com.pet.circle.main.publishtask.PublishChain
import com.pet.circle.main.publishtask.PublishListener
import com.pet.circle.main.publishtask.tasks.PublishTask
import com.pet.circle.main.publishtask.tasks.StartPublishTask
import com.pet.circle.main.utils.runOnIoThread
import org.jetbrains.anko.runOnUiThread

class PostCardPresenterImpl(context: Context, var mView: IPostCardPresenter.IView?) : AbstractMustLoginPresenter(context, mView), IPostCardPresenter, PublishListener {

    /**
     * onStart sets uploading, and success, error and cancel return to idle, so a non-idle state
     * means a publish has started and not yet ended.
     */
    private val stateIdle = 0
    private val stateUploading = 1
    private val stateProcessing = 2

    /**
     * Set by setCatHouse. The id goes into the request only when it is non-empty.
     */
    private var catHouseId: String? = null
    private var catHouseName: String? = null

    private var state = stateIdle

    /**
     * Whole minutes show as minutes and anything else as seconds: 300 gives 5分钟 and 90 gives 90秒.
     */
    private fun formatDuration(seconds: Int): String {
        return if (seconds % 60 == 0) {
            "${seconds / 60}分钟"
        } else {
            "${seconds}秒"
        }
    }

    /**
     * A square video, with equal width and height, counts as vertical.
     */
    private fun getOrientation(media: LocalMedia): String {
        return if (media.width > media.height) {
            "horizontal"
        } else {
            "vertical"
        }
    }

    /**
     * On the first failed check it shows a message and returns false, so publish returns before
     * any task is built.
     */
    private fun validateVideo(media: LocalMedia): Boolean {
        if (media.realPath.isNullOrEmpty()) {
            mView?.showMessage("无法获取视频路径，请重新选择")
            return false
        }
        // Here the duration is treated as milliseconds, and below it becomes whole seconds.
        if (media.duration < 1000) {
            mView?.showMessage("视频过短，请重新选择")
            return false
        }
        val maxVideoTime = 300
        // Integer division truncates, so 300999 ms gives 300 and passes, while 301000 ms gives 301
        // and is rejected.
        if (media.duration / 1000 > maxVideoTime) {
            mView?.showMessage("视频最长${formatDuration(maxVideoTime)}，请重新选择")
            return false
        }

        return true
    }

    override fun onProgress(progress: Int, total: Int) {
        HiLogger.b("发布正在处理中\\n${progress}%\"")
    }

    /**
     * The fallback message is used when msg is null or empty.
     */
    override fun onError(code: Int, msg: String?) {
        state = stateIdle
        context.runOnUiThread {
            mView?.hideLoading()
            if (msg.isNullOrEmpty()) {
                mView?.showMessage(context.getString(R.string.post_card_publish_fail))
            } else {
                mView?.showMessage(msg)
            }
        }
    }

    override fun setCatHouse(catHouseId: String?, catHouseName: String?, showName: Boolean) {
        this.catHouseId = catHouseId
        this.catHouseName = catHouseName
        if (showName) {
            mView?.showCatHouseName(catHouseName)
        }
    }

    override fun publish(content: String?, list: ArrayList<LocalMedia>?) {
        // Text alone or media alone is enough to publish.
        if (TextUtils.isEmpty(content) && list.isNullOrEmpty()) {
            mView?.showMessage(context.getString(R.string.post_card_publish_content_empty))
            return
        }
        state = stateIdle
        val request = PostCardPublishRequest()
        request.content = content
        if (hasCatHouse()) {
            request.catHouseId = catHouseId
        }
        val taskList = ArrayList<IPublishTask>()
        taskList.add(StartPublishTask(context))
        if (!list.isNullOrEmpty()) {
            // Only the first item decides the type. If it is a video, this is a single-video post
            // and the rest of the list is ignored.
            val localMedia = list[0]
            if (PictureMimeType.isHasVideo(localMedia?.mimeType)) {
                // 视频
                if (!validateVideo(localMedia!!)) {
                    return
                }
                request.contentType = PublishContentType.VIDEO.value
                // Uses the compressed file when there is one, and the original path otherwise.
                val videoPath = if (localMedia.compressPath.isNullOrEmpty()) {
                    localMedia.realPath
                } else {
                    localMedia.compressPath
                }
                val ot = getOrientation(localMedia)
                taskList.add(UploadVideoTask(context, ot, videoPath, this))
            } else {
                //图片
                request.contentType = PublishContentType.PIC_OR_TEXT.value
                // Each image gets its own upload task, in list order.
                list.forEach {
                    taskList.add(UploadImageTask(context, true, it?.realPath!!, this))
                }
            }
        } else {
            // 文本
            request.contentType = PublishContentType.PIC_OR_TEXT.value
        }
        // The order is StartPublishTask first, then the uploads, then PublishTask last, and all of
        // them share the request built above.
        taskList.add(PublishTask(context, this))
        val publishChain = PublishChain(taskList, this, request)
        runOnIoThread {
            publishChain.proceed()
        }
    }

    override fun hasCatHouse(): Boolean {
        return !TextUtils.isEmpty(catHouseId)
    }

    override fun checkLogin() {
        if (!isLogin()) {
            notLoginOrTokenInvalidError()
        }
    }

    /**
     * True from onStart until onSuccess, onError or onCancel resets the state.
     */
    fun isPublishing(): Boolean {
        return state != stateIdle
    }

    override fun onStart() {
        state = stateUploading
        context.runOnUiThread {
            mView?.showLoading("正在上传")
        }
    }

    override fun onSuccess() {
        state = stateIdle
        context.runOnUiThread {
            mView?.hideLoading()
            mView?.showMessage(context.getString(R.string.post_card_publish_success))
            mView?.onPublishFinished()
        }
    }

    override fun onCancel() {
        state = stateIdle
        context.runOnUiThread {
            mView?.hideLoading()
            mView?.showMessage(context.getString(R.string.post_card_publish_cancel))
        }
    }
}
