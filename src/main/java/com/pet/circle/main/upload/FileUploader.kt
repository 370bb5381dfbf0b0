/*
 * Requests a temporary upload token from the moments business service, passes it to the shared
 * UploadClient and starts the object upload, reporting each outcome through the optional
 * UploadStateListener. Token fetch, validation, configuration and putFile run in that order inside
 * one coroutine, because putFile relies on the bucket and client that configure sets up.
 */
package com.pet.circle.main.upload

import android.content.Context
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import com.pet.circle.main.upload.model.api.TokenRequest
import com.pet.circle.main.upload.model.service.MTUploadService
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object FileUploader {


    fun uploadFile(context: Context, dir: String, filePath: String,uploadStateListener: UploadStateListener?, apiCallback: ApiCallback? = null) {
        val client = UploadClient.instance
        val tokenRequest =  TokenRequest()
        // The coroutine is launched on GlobalScope, so it is not cancelled with the caller, and
        // uploadFile returns before the token request finishes.
        GlobalScope.launch {
            val tokenResponse = FetchManager.getInstance()
                .getBizRetrofit(BizTypeEnum.MOMENTS.bizType)
                .create(MTUploadService::class.java)
                .requestToken(tokenRequest)
                .await(apiCallback)
            if (tokenResponse.isSuccess) {
                val tokenModel = tokenResponse.data
                if (client.isValidToken(tokenModel)) {
                    client.configure(context, tokenModel)
                    // 只有设置了监听时才发起上传
                    uploadStateListener?.onUploadComplete(client.putFile(dir, filePath, uploadStateListener))
                } else {
                    // A successful response whose token lacks any required field ends here without
                    // touching the client, so any earlier configuration stays in place.
                    uploadStateListener?.onUploadFailure(Exception("Token不可用"))
                }
            } else {
                HiLogger.e("fwc", "upload fail when get token")
                uploadStateListener?.onUploadFailure(Exception(tokenResponse.msg))
            }
        }

    }





}
