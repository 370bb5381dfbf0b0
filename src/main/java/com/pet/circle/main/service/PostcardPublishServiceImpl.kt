/*
 * Implements the router-facing postcard service by passing each upload's context, directory, path
 * and state listener straight to FileUploader. No other work is done here.
 */
package com.pet.circle.main.service

import android.content.Context
import com.cytavel.routerprotocol.service.postcard.service.IPostcardPublishService
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import com.pet.circle.main.upload.FileUploader

class PostcardPublishServiceImpl : IPostcardPublishService {
    override fun uploadFileToOSS(
        context: Context,
        dir: String,
        filePath: String,
        uploadStateListener: UploadStateListener
    ) {
        FileUploader.uploadFile(context, dir, filePath, uploadStateListener = uploadStateListener)
    }
}
