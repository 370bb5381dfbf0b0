/*
 * Uploads one local image to "moments_covers" through FileUploader and, on success, writes the
 * returned path into the chain's shared publishRequest before calling chain.proceed() to start the
 * next task. The picOrVideoCover flag decides whether the path becomes a new picture entry or the
 * cover of the video model. A failure goes to the chain listener as an error and the chain stops
 * there; a result that arrives after the chain is finished is dropped.
 */
package com.cytavel.moments.business.launch.upload.task

import android.content.Context
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import com.pet.circle.main.model.PostCardPicModel
import com.pet.circle.main.model.PostCardVideoModel
import com.pet.circle.main.publishtask.IPublishTask
import com.pet.circle.main.publishtask.PublishChain
import com.pet.circle.main.publishtask.PublishCode
import com.pet.circle.main.upload.FileUploader

/**
 * picOrVideoCover true appends the uploaded path to pictures; false stores it as the cover URL of
 * videos.
 */
class UploadImageTask constructor(var context: Context,
                                  val picOrVideoCover:Boolean,
                                  var localFilePath: String,
                                  var apiCallback: ApiCallback) : IPublishTask {
    override fun run(chain: PublishChain) {
        HiLogger.e("fwc","UploadImageTask")
        FileUploader.uploadFile(context, "moments_covers", localFilePath,object : UploadStateListener {
            override fun onProgress(currentSize: Long, totalSize: Long, progress: Int) {
                HiLogger.e("fwc","upload image $progress")
            }

            // Unlike onUploadResult, this callback does not check chain.isFinished before
            // reporting.
            override fun onUploadFailure(e: Exception) {
                // Failure is reported without calling chain.proceed(), so the chain does not advance
                // past this task.
                chain.listener?.onError(PublishCode.imageUploadFailCode(), "图片上传失败")
            }

            override fun onUploadResult(path: String) {
                if (chain.isFinished) {
                    // 是否手动停止
                    return
                }
                // Each successful run appends exactly one PostCardPicModel, so three image tasks
                // in one chain leave three entries in pictures.
                if (picOrVideoCover) {
                    // 图片
                    if (chain.publishRequest.pictures == null) {
                        chain.publishRequest.pictures = arrayListOf()
                    }
                    chain.publishRequest.pictures?.add(PostCardPicModel(url = path))
                } else {
                    // 视频
                    if (chain.publishRequest.videos == null) {
                        // With no video model yet, the cover path goes in the second constructor
                        // slot and the other slots are left empty; UploadVideoTask later fills url
                        // and orientation on this same object instead of replacing it.
                        chain.publishRequest.videos = PostCardVideoModel("", path, "")
                    } else {
                        chain.publishRequest.videos?.coverUrl = path
                    }
                }
                // Proceeding only here means the next task starts after the upload has succeeded
                // and publishRequest has been updated.
                chain.proceed()
            }

            // The OSS task handle is not kept here, so this upload cannot be cancelled the way
            // UploadVideoTask allows.
            override fun onUploadComplete(task: OSSAsyncTask<PutObjectResult>?) {

            }

        },apiCallback)
    }
}
