/*
 * Exposes a tiny-app bridge service registered as "security" that dispatches on the "method" field
 * of the incoming params. Only "openFace" is handled. The whole params object is serialized back
 * to a JSON string and passed, with the activity, into a face authentication config. The outcome
 * is returned through callback as a JSONObject.
 */
package com.cytavel.facebundle.bridge

import android.app.Activity
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.facebundle.FaceAuth
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.FaceAuthConfig

/**
 * 安全服务
 *
 */
@BifrostService(name = "security")
class SecurityMpassBridgeImpl : BaseBiFrostPlugin() {

    /**
     * No setup is done here, and the plugin keeps no state between calls.
     */
    override fun onInitialized(
    ) {
    }

    override fun onFinalized() {
    }

    /**
     * 处理小程序调用，method 为 "openFace" 时发起人脸认证
     * @param params JSONObject 小程序传入参数，原样转为人脸认证配置
     * @param callback 认证结果回调
     */
    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: ((resultJson: JSONObject) -> Unit),
        delegate: IBifrostTinyAppDelegate
    ) {
        Log.i("xxxx,","params.toJSONString() is ${params.toJSONString()}")
        // A missing or unrecognized method matches no branch, so callback is never invoked for it.
        when (params.getString("method")){
            "openFace" -> {
                FaceAuth.startAuth(
                        FaceAuthConfig(context,params.toJSONString()),
                        object : IFaceAuth.OnAuthListener {
                            override fun onSuccess(result: String?) {
                                // Success always reports code "0" as a string, with the result
                                // string, which may be null, under "data".
                                callback(JSONObject().apply {
                                    put("code", "0")
                                    put("data", result)
                                })
                            }

                            override fun onFailure(code: String?, msg: String?) {
                                // Failures pass the provider's code and message through unchanged,
                                // with no "data" key.
                                callback(JSONObject().apply {
                                    put("code", code)
                                    put("msg", msg)
                                })
                            }
                        }
                )
            }
        }
    }
}
