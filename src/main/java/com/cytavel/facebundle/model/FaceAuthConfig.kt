/*
 * Serializable holder for an optional Context and a data string; unknown JSON fields are ignored.
 * Its companion defines string constants for the face-auth call modes and for the provider types.
 */
package com.cytavel.facebundle.model

import android.content.Context
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class FaceAuthConfig(var context: Context? = null, var data: String? = null) : Serializable {

    companion object {
        // 证书信息
        const val KEY_TENCENT_LICENCE =
            "YOUR_TENCENT_LICENCE"
        //参加刷脸的接口方式
        const val FACE_AUTH_ACTION_LIGHT = "LIGHT"//轻调
        const val FACE_AUTH_ACTION_SILENT = "SILENT"//静默
        const val FACE_AUTH_ACTION_ACTION = "ACTION"//动作

        /**
         * Provider type strings. The comments mark the two HELLO variants as the app's own
         * implementations.
         */
        const val FACE_AUTH_TYPE_ALI = "ALI"//使用阿里版本
        const val FACE_AUTH_TYPE_TENCENT = "TENCENT"//使用腾讯版本
        const val FACE_AUTH_TYPE_INDEPENDENT_HELLO = "HELLO_BIO_AUTH"//自己独立的版本
        const val FACE_AUTH_TYPE_TENCENT_HELLO = "HELLOTENCENT"//自己独立的腾讯版本
    }
}
