/*
 * Opens Alipay to sign the ZhiMa pay-after-use channel and reports a user cancel back through the
 * listener. sign() puts signParams into a render page URL and wraps that in an alipays scheme.
 * When Alipay is not installed, the scheme goes inside a web landing link instead. The link starts
 * with ACTION_VIEW, and then a local broadcast receiver is registered. The receiver turns the
 * cancel action into a USER_CANCEL failure, and onDestroy unregisters it.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.model.ZMPayAfterUseError
import com.cytavel.allpay.utils.SystemUtils

class HBZhiMaSignModule(mActivity: Activity) : BaseSignModule() {
    var activity: Activity = mActivity

    var receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The broadcast is ignored unless channel equals the pay-after-use sign type.
            if (channel != HBSignType.SIGN_ZHI_MA_PAY_AFTER_USE.type) return
            when (intent?.action) {
                "com.cytavel.pay.zhima.apso.cancel" -> {
                    listener?.onFail(ZMPayAfterUseError.USER_CANCEL.errorCode, ZMPayAfterUseError.USER_CANCEL.errorMsg)
                }
            }
        }
    }

    /**
     * Registers through LocalBroadcastManager, so only broadcasts sent inside this app process
     * reach the receiver; exceptions are printed and swallowed.
     */
    private fun registerReceiver3() {
        try {
            val filter = IntentFilter()
            filter.addAction("com.cytavel.pay.zhima.apso.cancel")
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun unregisterReceiver3() {
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        unregisterReceiver3()
    }

    override fun sign() {
        val isInstallAliPay = SystemUtils.isAlipayInstalled(activity)
        // signParams is encoded into the page URL, and that whole URL is encoded again as the url
        // parameter, so its query stays one value.
        val scheme = "alipays://platformapi/startapp?appId=20000067&url=" + Uri.encode("https://render.alipay.com/p/yuyan/180020010000706007/index.html?signStr=" + Uri.encode(signParams))
        // Without Alipay installed, open the scheme through the web landing page
        val link = if (!isInstallAliPay) "https://render.alipay.com/p/s/i/?scheme=" + Uri.encode(scheme) else scheme
        // A failed launch, such as no activity handling the link, is reported as UNKNOWN_ERROR.
        try {
            val payIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            activity.startActivity(payIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.onFail(ZMPayAfterUseError.UNKNOWN_ERROR.errorCode, ZMPayAfterUseError.UNKNOWN_ERROR.errorMsg)
        }
        // Runs after the launch attempt whether or not it threw; onDestroy undoes it.
        registerReceiver3()
    }

}
