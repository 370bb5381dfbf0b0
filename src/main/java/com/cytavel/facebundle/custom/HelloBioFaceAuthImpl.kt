package com.cytavel.facebundle.custom

import android.content.Context
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthRequestInfo

/**
 * The in-house liveness path. Its scanner SDK is not part of this build, so a start answers not
 * verified.
 */
object HelloBioFaceAuthImpl : IFaceAuth {
    const val CODE_NOT_VERIFIED = "-2"

    override fun start(context: Context?, data: AuthRequestInfo, listener: IFaceAuth.OnAuthListener) {
        listener.onFailure(CODE_NOT_VERIFIED, "not verified")
    }
}
