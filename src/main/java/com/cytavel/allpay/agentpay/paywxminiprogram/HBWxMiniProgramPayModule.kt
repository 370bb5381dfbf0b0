/*
 * Sends a WeChat mini-program launch request for an order, then waits for the payment result
 * broadcast. doPay builds the request from payTypeBean's userName and path, appends the encrypted
 * order id, and sends it. It then registers a fresh PayFinishReceiver. The receiver turns the
 * broadcast code into channel and pay listener callbacks, then unregisters itself.
 * payFinishReceiver is shared by doPay, the receiver and unregisterReceiver, so at most one
 * receiver is registered at a time. canStart checks that WeChat is installed before the base
 * checks run.
 */
package com.cytavel.allpay.agentpay.paywxminiprogram

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.allpay.agentpay.base.BasePayModule
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.utils.EncryptUtil
import com.cytavel.allpay.utils.WXMiniProgramDebugTool
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.PageViewEvent
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Starts payment by launching a WeChat mini program. The result comes back later as a local
 * broadcast with action "com.cytavel.pay.wechat.miniprogram", which MiniProgramResultHandler
 * sends.
 */
class HBWxMiniProgramPayModule(activity: Activity) : BasePayModule(activity) {
    var hostActivity: Activity = activity
    val wxApi: IWXAPI = WXAPIFactory.createWXAPI(activity, InitDataHolder.config?.clientVersion)
    /**
     * The receiver now registered, or null when none is, in which case unregisterReceiver does
     * nothing.
     */
    private var payFinishReceiver: PayFinishReceiver? = null
    /**
     * The last code from a result broadcast; 0 means success and any other value means failure.
     */
    private var payCode = 0

    /**
     * Clearing the field after unregistering lets doPay and the receiver both call this without
     * unregistering twice.
     */
    private fun unregisterReceiver() {
        payFinishReceiver?.let {
            val broadcastManager = LocalBroadcastManager.getInstance(mActivity)
            broadcastManager.unregisterReceiver(it)
            payFinishReceiver = null
        }
    }

    override fun doPay(param: Bundle?) {
        // With no bundle, nothing is sent and no listener is called.
        param?:return
        var orderId: String = param.getString("preOrderInfo", "")
        // When payTypeBean is null, no request is sent and no listener is called.
        payTypeBean?.let {
            try {
                val req = WXLaunchMiniProgram.Req().apply {
                    userName = it.userName
                    // For example, path "pages/pay" and order "123" give "pages/pay?baseJson="
                    // followed by the encrypted text of "123".
                    path = it.path + "?baseJson=" + EncryptUtil.encrypt(orderId)
                    miniprogramType = WXMiniProgramDebugTool.getRequestTypeIndex(hostActivity)
                }
                wxApi.sendReq(req)
                // Drops a receiver left from an earlier doPay, so one broadcast reaches only the
                // newest receiver.
                unregisterReceiver()
                payFinishReceiver = PayFinishReceiver()
                val broadcastManager = LocalBroadcastManager.getInstance(mActivity)
                broadcastManager.registerReceiver(payFinishReceiver!!, IntentFilter("com.cytavel.pay.wechat.miniprogram"))
            } catch (e: Exception) {
                val event = PageViewEvent("platform", "AndroidPaySDKDebugTool")
                event.putBusinessInfo("page", "HBWxMiniProgramPayModule")
                event.putBusinessInfo("error", e.message)
                HiUBT.getInstance().track(event)
                payListener?.onFail(-1001, "网络异常，请稍后再试")
            }
        }
    }

    /**
     * A missing WeChat app fails with -1001 before super.canStart is reached.
     */
    override fun canStart(): Boolean {
        if (!wxApi.isWXAppInstalled) {
            payListener?.onFail(-1001, "您的手机未安装微信,请安装后继续支付！")
            return false
        }
        return super.canStart()
    }

    inner class PayFinishReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if ("com.cytavel.pay.wechat.miniprogram" == intent.action) {
                // A missing "code" extra gives -1, which takes the failure branch.
                intent.getIntExtra("code", -1).apply {
                    payCode = this
                }
                var msg = intent.getStringExtra("msg")
                if (payCode == 0) {
                    msg = "支付成功"
                    channelResultListener?.onChannelResult("SUCCESS")
                    payListener?.onSuccess(msg)
                } else {
                    // Falls back to "支付失败" when there is no "msg" extra; the channel listener gets
                    // the code as text, such as "-9999".
                    var msg = msg ?: "支付失败"
                    channelResultListener?.onChannelResult(payCode.toString())
                    payListener?.onFail(payCode, msg)
                }
                // Runs only for the matching action, so the first result ends listening until the
                // next doPay.
                unregisterReceiver()
            }
        }
    }
}
