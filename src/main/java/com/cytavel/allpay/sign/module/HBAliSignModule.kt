/*
 * Signs through the Alipay OpenAuthTask with the Deduct business type, passing signParams as
 * sign_params and the scheme of the configured pay scheme path. The SDK callback becomes one
 * listener call: result code 9000 leads to parsing the alipay_user_agreement_page_sign_response
 * JSON, and any other code is forwarded as it came.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.alipay.sdk.app.OpenAuthTask
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.publicbundle.logger.Logger

import org.json.JSONObject

class HBAliSignModule(var activity: Activity) : BaseSignModule() {

    override fun sign() {
        startAuth(signParams)
    }

    private fun startAuth(params: String) {
        val option = LinkedHashMap<String?, String?>()
        option["sign_params"] = params
        OpenAuthTask(activity).execute(getScheme2(), OpenAuthTask.BizType.Deduct, option, { resultCode, resultStr, result ->
            Logger.log("HBAliSignModule", bundleToString(result))
            // Only 9000 is parsed; for any other code the SDK's own code and message reach onFail
            // unchanged, while a null bundle or an empty response string under 9000 fails with
            // -9999.
            when (resultCode) {
                9000 -> {
                    if (result == null) {
                        listener?.onFail(-9999, "签约失败")
                        return@execute
                    }
                    val respStr = result.getString("alipay_user_agreement_page_sign_response")
                    if (TextUtils.isEmpty(respStr)) {
                        listener?.onFail(-9999, "签约失败")
                        return@execute
                    }
                    try {
                        // The inner code decides the outcome: 10000 calls onSuccess, 60001 fails
                        // with the cancel message, and any other numeric code fails with the
                        // generic message, e.g. "40004" gives onFail(40004, "签约失败").
                        val signResultData = JSONObject(respStr).optString("code")
                        if ("10000".equals(signResultData, ignoreCase = true)) {
                            listener?.onSuccess()
                        } else {
                            var errorDesc = "签约失败"
                            if ("60001".equals(signResultData, ignoreCase = true)) {
                                errorDesc = "签约取消"
                            }

                            val intCode = signResultData.toInt()
                            listener?.onFail(intCode, errorDesc)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                else -> {
                    listener?.onFail(resultCode, resultStr)
                }
            }
        }, false)
    }

    /**
     * Writes each bundle entry as key=>value on its own line for the log; a null bundle logs as
     * "null".
     */
    private fun bundleToString(bundle: Bundle?): String {
        if (bundle == null) {
            return "null"
        }
        val sb = StringBuilder()
        for (key in bundle.keySet()) {
            sb.append(key).append("=>").append(bundle[key]).append("\n")
        }
        return sb.toString()
    }

    private fun getScheme2(): String? {
        val config = InitDataHolder.config
        val schemePayConfig = config?.schemePayConfig
        return if (schemePayConfig != null) {
            Uri.parse(schemePayConfig.schemePath).scheme
        } else {
            ""
        }
    }

}
