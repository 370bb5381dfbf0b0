/*
 * Stand-in for the maker's networking library (com.cytavel.networking.http.core): the coroutine
 * forms of a gateway call. Each returns the gateway's HiResponse and never throws for a failed
 * call: no reply gives HiResponse.CODE_NETWORK_ERROR (or the HTTP status) with the error text.
 */
@file:JvmName("CallExtensions")

package com.cytavel.networking.http.core

import com.cytavel.networking.http.core.callback.ApiCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resume

/** Makes the call without blocking; a reply that is not a success is also told to [callback]. */
suspend fun <T> Call<HiResponse<T>>.await(callback: ApiCallback? = null): HiResponse<T> {
    val reply = suspendCancellableCoroutine<HiResponse<T>> { continuation ->
        continuation.invokeOnCancellation { cancel() }
        enqueue(object : Callback<HiResponse<T>> {
            override fun onResponse(call: Call<HiResponse<T>>, response: Response<HiResponse<T>>) {
                continuation.resume(response.toHiResponse())
            }

            override fun onFailure(call: Call<HiResponse<T>>, t: Throwable) {
                continuation.resume(HiResponse.failure(t))
            }
        })
    }
    callback?.let { reply.tell(it) }
    return reply
}

/** await for callers that hand their own ApiCallback (a must-login presenter) to hear of failures. */
suspend fun <T> Call<HiResponse<T>>.awaitData(callback: ApiCallback?): HiResponse<T> = await(callback)

/** Makes the call blocking on Dispatchers.IO. */
suspend fun <T> Call<HiResponse<T>>.withIO(): HiResponse<T> = withContext(Dispatchers.IO) {
    try {
        execute().toHiResponse()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        HiResponse.failure(e)
    }
}

object KotlinExtensions {
    @JvmStatic
    suspend fun <T> await(call: Call<HiResponse<T>>, callback: ApiCallback?): HiResponse<T> = call.await(callback)
}

private fun <T> Response<HiResponse<T>>.toHiResponse(): HiResponse<T> {
    val body = body()
    return if (isSuccessful && body != null) body else HiResponse(code(), message().ifEmpty { "HTTP ${code()}" }, null)
}

private fun HiResponse<*>.tell(callback: ApiCallback) {
    when {
        isSuccess -> Unit
        isTokenError -> callback.notLoginOrTokenInvalid()
        else -> callback.onApiFailed(code, msg)
    }
}
