package com.cytavel.userbundle.net

import com.cytavel.bundlelibrary.business.command.MustLoginApiCallback
import com.cytavel.corebundle.net.command.inter.ApiCallback
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import retrofit2.Call

object UserNetClient {

    fun getService(): UserService = FetchManager.getInstance()
        .getBizRetrofit(BizTypeEnum.AUTH.bizType).create(UserService::class.java)

    /**
     * Makes the call in the scope and tells the callback how it ended, unless the callback is
     * destroyed by then: the result, a missing or invalid token (to a must-login callback), or the
     * failure's code and message.
     */
    fun <T> request(scope: CoroutineScope, call: Call<HiResponse<T>>, callback: ApiCallback<T>) {
        scope.launch {
            val response = call.await()
            if (callback.isDestroy()) {
                return@launch
            }
            when {
                response.isSuccess -> callback.onApiSuccess(response.data)
                response.isTokenError && callback is MustLoginApiCallback<*> -> callback.notLoginOrTokenInvalidError()
                else -> callback.onFailed(response.code, response.msg ?: "")
            }
        }
    }
}
