/*
 * Reports only whether the send call returned an HTTP success status. The response body is not
 * inspected.
 */
package com.hello.pet.livefeed.dataservice

import com.cytavel.networking.http.core.HiResponse
import retrofit2.Response

private class SendMessageResultAction(
    private val callback: (Boolean) -> Unit,
    private val response: Response<HiResponse<Any>>,
) : () -> Unit {
    override fun invoke() {
        callback(response.isSuccessful)
    }
}
