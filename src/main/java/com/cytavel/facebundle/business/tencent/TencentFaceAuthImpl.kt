package com.cytavel.facebundle.business.tencent

import android.content.Context
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthRequestInfo

/**
 * The WeBank (Tencent) face path. Its SDK is not part of this build, so a start answers not
 * verified.
 */
object TencentFaceAuthImpl : IFaceAuth {
    const val CODE_NOT_VERIFIED = "-2"

    override fun start(context: Context?, data: AuthRequestInfo, listener: IFaceAuth.OnAuthListener) {
        listener.onFailure(CODE_NOT_VERIFIED, "not verified")
    }
}
