/*
 * Callbacks for one upload: the resulting object key, current and total size with a progress
 * value, a failure's exception, and the OSS SDK task at completion.
 */
package com.cytavel.routerprotocol.service.postcard.service

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult

interface UploadStateListener {
    fun onUploadResult(objectKey: String)
    fun onProgress(currentSize: Long, totalSize: Long, progress: Int)
    fun onUploadFailure(exception: java.lang.Exception)
    /**
     * The task argument is nullable, so handlers must check it before use.
     */
    fun onUploadComplete(oss: OSSAsyncTask<PutObjectResult>?)
}
