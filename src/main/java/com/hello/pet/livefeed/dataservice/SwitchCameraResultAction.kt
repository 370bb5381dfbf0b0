/*
 * Passes a camera switch response's success flag and its string data, which may be null, to the
 * callback.
 */
package com.hello.pet.livefeed.dataservice

import com.cytavel.networking.http.core.HiResponse

private class SwitchCameraResultAction(
    private val callback: (Boolean, String?) -> Unit,
    private val res: HiResponse<String>,
) : () -> Unit {
    override fun invoke() {
        callback(res.isSuccess, res.data)
    }
}
