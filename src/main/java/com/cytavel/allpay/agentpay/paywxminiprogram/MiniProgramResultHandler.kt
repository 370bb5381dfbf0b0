/*
 * Parses the mini program's JSON result into a code and message and always broadcasts them locally
 * under the action the pay module's receiver listens for, then logs them.
 */
package com.cytavel.allpay.agentpay.paywxminiprogram

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.publicbundle.logger.Logger

import org.json.JSONObject

/**
 *
 * @desc 小程序回调处理
 */
class MiniProgramResultHandler {
    companion object {
        fun handleResult(context: Context, result: String?) {
            // These defaults are kept when the type is not "pay": code -1, reported as failure.
            var payCode = -1
            var msg = ""
            try {
                // Text that is not a JSON object throws here, which gives code -9999.
                val jsonObject = JSONObject(result)
                val type = jsonObject.optString("type")
                if ("pay" == type) {
                    // A missing or non-object "data" throws, which also gives code -9999.
                    val data = jsonObject.getJSONObject("data")
                    if (data != null) {
                        // For example, {"type":"pay","data":{"code":0,"msg":"ok"}} gives code 0,
                        // which the module reports as success.
                        payCode = data.optInt("code", -1)
                        msg = data.optString("msg")
                    } else {
                        msg = "支付失败"
                    }
                } else {
                    msg = "支付失败"
                }
            } catch (e: Exception) {
                payCode = -9999
                e.printStackTrace()
                msg = "支付结果获取失败"
            }
            val mIntent = Intent("com.cytavel.pay.wechat.miniprogram")
            mIntent.putExtra("code", payCode)
            mIntent.putExtra("msg", msg)
            val broadcastManager = LocalBroadcastManager.getInstance(context)
            broadcastManager.sendBroadcast(mIntent)
            Logger.info(
                "MiniProgramResultHandler",
                "小程序间联支付结果：$payCode : $msg"
            )
        }
    }
}
