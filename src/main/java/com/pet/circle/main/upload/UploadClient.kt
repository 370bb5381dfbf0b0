/*
 * Wraps one lazily created OSS client that uploads local files to a bucket using temporary STS
 * credentials. configure must run before putFile: the first call stores the token, builds the
 * credential provider and creates the client, while later calls reuse the provider, overwrite its
 * keys and rebuild the client only when the endpoint changes. putFile names each object with a
 * random UUID, optionally under a directory, and the SDK callbacks report progress, the resulting
 * URL or an error to the listener.
 */
package com.pet.circle.main.upload

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import com.pet.circle.main.upload.model.TokenModel
import java.io.File
import java.util.UUID
import kotlin.LazyThreadSafetyMode

class UploadClient {
    companion object {
        private const val connectTimeout = 15 * 1000
        private const val socketTimeout = 15 * 1000
        private const val maxConcurrentRequests = 5
        private const val maxErrorRetry = 2
        /**
         * Singleton shared by every upload; the synchronized lazy keeps concurrent first accesses
         * from creating two instances.
         */
        val instance: UploadClient by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { UploadClient() }
    }

    private var ossClient: OSSClient? = null
    /**
     * Last token passed to configure; null means no client has been built yet, and putFile reads
     * its bucket name.
     */
    private var token: TokenModel? = null
    var credentialProvider: OSSStsTokenCredentialProvider? = null


    @Synchronized
    fun configure(context: Context, token: TokenModel) {
        // The first call creates the provider and the client; after that, only the credentials are
        // refreshed, and the client is rebuilt only if needed.
        if (this.token == null) {
            OSSLog.enableLog() //开启oss日志
            this.token = token
            credentialProvider =
                OSSStsTokenCredentialProvider(
                    token.accessKeyId,
                    token.accessKeySecret,
                    token.securityToken
                )
            createClient(context, token)
        }
        else {
            updateCredentials(context, token)
        }
        // Assigned after updateCredentials, which compares against the previous token's endpoint,
        // so assigning earlier would hide an endpoint change.
        this.token = token
    }

    /**
     * A token counts as usable only when all five fields are non-null and contain non-whitespace
     * text; configure is called only after this check has passed.
     */
    fun isValidToken(token : TokenModel) : Boolean {
        return !token.endPoint.isNullOrBlank()
                && !token.accessKeyId.isNullOrBlank()
                && !token.accessKeySecret.isNullOrBlank()
                && !token.bucketName.isNullOrBlank()
                && !token.securityToken.isNullOrBlank()
    }


    fun createClient(context: Context, token: TokenModel) {
        val conf = ClientConfiguration()
        conf.connectionTimeout = connectTimeout // 连接超时
        conf.socketTimeout = socketTimeout // socket超时
        conf.maxConcurrentRequest = maxConcurrentRequests // 最大并发请求数
        conf.maxErrorRetry = maxErrorRetry // 失败后最大重试次数
        ossClient = OSSClient(
            context.applicationContext,
            token.endPoint,
            credentialProvider,
            conf
        )
    }

    fun updateCredentials(context: Context, token: TokenModel) {
        // This provider is the object the current client was built with, so its fields are
        // overwritten in place rather than replaced.
        credentialProvider?.let {
            it.accessKeyId = token.accessKeyId
            it.secretKeyId = token.accessKeySecret
            it.securityToken = token.securityToken
        }
        // Nullable equals: if the stored endpoint is null the test is true and the client is
        // rebuilt; an endpoint changing from A to B rebuilds it, while A to A keeps the existing
        // client.
        if (!this.token?.endPoint.equals(token.endPoint)) {
            val conf = ClientConfiguration()
            conf.connectionTimeout = connectTimeout // 连接超时
            conf.socketTimeout = socketTimeout // socket超时
            conf.maxConcurrentRequest = maxConcurrentRequests // 最大并发请求数
            conf.maxErrorRetry = maxErrorRetry // 失败后最大重试次数
            ossClient = OSSClient(
                context.applicationContext,
                token.endPoint,
                credentialProvider,
                conf
            )
        }
    }


    @Synchronized
    fun putFile(dir: String, filePath: String,uploadStateListener: UploadStateListener?): OSSAsyncTask<PutObjectResult>? {
        // 生成上传对象名，目录不为空时加上目录前缀
        var objectName = newUuid()
        // Example: dir "images" gives "images/<uuid>" on Android, where File.separator is a slash;
        // an empty dir leaves just the UUID.
        if (dir.isNotEmpty()) {
            objectName = dir + File.separator + objectName
        }

        // The bucket is null if configure has never run; token is read under the same lock that
        // configure holds.
        val put = PutObjectRequest(token?.bucketName, objectName, filePath)

        // 设置上传进度回调
        put.progressCallback =
            OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize ->
                val progress = 100 * currentSize / totalSize;
                // The percentage uses Long integer division, so 512 of 2048 bytes gives 25.
                uploadStateListener?.onProgress(currentSize,totalSize, progress.toInt())
            }
        // 异步上传
        return ossClient?.asyncPutObject(
            put,
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult?> {
                // The result is ignored; the reported URL is built from objectName, captured when
                // the request was created.
                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult?) {
                    uploadStateListener?.onUploadResult(
                        "https://upload-cdn.example/$objectName"
                    )
                }

                override fun onFailure(
                    request: PutObjectRequest,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    // Client errors take precedence: when both exceptions are present, only the
                    // client one is reported, and each path reports exactly once.
                    clientException?.also {
                        uploadStateListener?.onUploadFailure(it)
                        return@onFailure
                    }
                    serviceException?.also {
                        uploadStateListener?.onUploadFailure(it)
                        return@onFailure
                    }

                    // Reached only when the SDK supplies neither exception.
                    uploadStateListener?.onUploadFailure(Exception("上传失败"))
                }
            })
    }

    /**
     * A random UUID string of 36 characters, so object names practically never collide.
     */
    fun newUuid(): String {
        val rtn = UUID.randomUUID().toString()
        return rtn
    }

}
