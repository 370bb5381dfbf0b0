/*
 * The contract each face provider implements: start with the request data, then report through the
 * listener's success or failure.
 */
package com.cytavel.facebundle

import android.content.Context
import com.cytavel.facebundle.model.AuthRequestInfo

/**
 * One face verification provider.
 */
interface IFaceAuth {

    fun start(context: Context?, data: AuthRequestInfo, listener: OnAuthListener)

    interface OnAuthListener {
        fun onSuccess(result: String?)

        // code falls back to -1 when a caller names only msg; the providers shown pass -2.
        fun onFailure(code: String? = DEFAULT_FAILURE_CODE, msg: String?)
    }

    companion object {
        const val DEFAULT_FAILURE_CODE = "-1"
    }
}
