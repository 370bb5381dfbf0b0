/*
 * Uploads the local video to "moments_videos", forwarding progress to the chain listener as a
 * value out of 100. On success it stores the URL and orientation in publishRequest.videos and
 * advances the chain. The OSS task handle arrives through onUploadComplete and is kept in
 * uploadTask so that cancelUpload() can stop the transfer; it is cleared on success or failure.
 * Every callback except onUploadComplete's store step returns without effect once chain.isFinished
 * is set.
 */
package com.cytavel.moments.business.launch.upload.task

import android.content.Context
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import com.pet.circle.main.model.PostCardVideoModel
import com.pet.circle.main.publishtask.IPublishTask
import com.pet.circle.main.publishtask.PublishChain
import com.pet.circle.main.publishtask.PublishCode
import com.pet.circle.main.upload.FileUploader

class UploadVideoTask(var context: Context,
                      var orientation: String,
                      var videoLocalFilePath: String,
                      var apiCallback: ApiCallback) : IPublishTask {

    /**
     * Set only by onUploadComplete; null before that and after a result or failure, in which case
     * cancelUpload does nothing.
     */
    var uploadTask: OSSAsyncTask<PutObjectResult>? = null

    override fun run(chain: PublishChain) {
        HiLogger.e("fwc","UploadVideoTask")
        FileUploader.uploadFile(context, "moments_videos", videoLocalFilePath,object : UploadStateListener {
            override fun onProgress(currentSize: Long, totalSize: Long, progress: Int) {
                if (chain.isFinished) {
                    // 是否手动停止
                    return
                }
                // 进度回调
                chain.listener?.onProgress(progress, 100)
            }

            override fun onUploadFailure(e: Exception) {
                if (chain.isFinished) {
                    // 是否手动停止
                    return
                }
                // Logging is wrapped so that an exception from the APM call cannot keep the error
                // below from being reported.
                try {
                    HuskyAPM.saveCustomLog("oss_fail", hashMapOf("info" to e.message))
                } catch (e: Exception) {
                }
                chain.listener?.onError(PublishCode.videoUploadFailCode(), "上传视频失败")
                uploadTask = null
            }

            override fun onUploadResult(path: String) {
                if (chain.isFinished) {
                    // 是否手动停止
                    return
                }
                if (chain.publishRequest.videos == null) {
                    // The argument order here is url, cover, orientation: the path goes in the
                    // first slot, whereas UploadImageTask puts its path in the second.
                    chain.publishRequest.videos = PostCardVideoModel(path, "", orientation)
                } else {
                    // The model already exists when a cover upload ran first, so only url and
                    // orientation are set and the cover is kept.
                    chain.publishRequest.videos?.url = path
                    chain.publishRequest.videos?.orientation = orientation
                }
                // Cleared before proceeding, so a later cancelUpload cannot cancel a transfer that
                // has already finished.
                uploadTask = null
                chain.proceed()
            }

            override fun onUploadComplete(task: OSSAsyncTask<PutObjectResult>?) {
                if (chain.isFinished) {
                    // 是否手动停止
                    return
                }
                uploadTask = task
            }

        },apiCallback)

    }

    fun cancelUpload(){
        uploadTask?.cancel()
    }
}
