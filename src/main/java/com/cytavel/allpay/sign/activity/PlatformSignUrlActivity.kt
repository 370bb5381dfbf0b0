/*
 * Handles a deep link that carries a signing request. onCreate reads the link's type and signStr
 * query parameters, and it shows a toast and finishes when either one is empty. dispatchSign then
 * routes by type to HelloAllPay's contract signing or balance signing. Each flow parses signStr as
 * JSON, and its result listener shows the outcome in a toast and finishes the activity.
 */
package com.cytavel.allpay.sign.activity

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.hello.pet.R
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.utils.JsonUtils
import com.cytavel.ui.widget.HMUIToast

class PlatformSignUrlActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val data = intent?.data
        if (data == null) {
            finish()
            return
        }

        val signType = data.getQueryParameter(QUERY_TYPE)
        if (TextUtils.isEmpty(signType)) {
            HMUIToast.toast(this, getString(R.string.sign_url_model_sign_type_empty))
            finish()
            return
        }

        val signStr = data.getQueryParameter(QUERY_SIGN_STR)
        if (TextUtils.isEmpty(signStr)) {
            HMUIToast.toast(this, getString(R.string.sign_url_model_sign_str_empty))
            finish()
            return
        }

        Log.i(LOG_TAG, "signType=$signType signStr=$signStr")
        // Both values were checked non-empty above, so the !! cannot fail here.
        dispatchSign(signType!!, signStr!!)
    }

    private fun dispatchSign(type: String, signStr: String) {
        // Only the two HBSignType values are accepted; any other type shows an unsupported toast
        // and finishes.
        when (type) {
            HBSignType.SIGN_CHANNEL_ALI.type -> {
                startAliSign(signStr)
            }
            HBSignType.BALANCE.type -> {
                startBalanceSign(signStr)
            }
            else -> {
                HMUIToast.toast(this, getString(R.string.sign_url_model_sign_type_not_support))
                finish()
            }
        }
    }

    private fun startAliSign(signStr: String) {
        // signStr is URL-decoded once more and parsed as a SignContractBean. If parsing gives
        // null, the activity finishes without a message. The loading view and the ALI channel are
        // then set here, overriding whatever the JSON held.
        val signBean = JsonUtils.fromJson(Uri.decode(signStr), SignContractBean::class.java)
        if (signBean == null) {
            finish()
            return
        }
        signBean.needLoadingView = true
        signBean.signChannel = HBPFPSignChannel.ALI.type

        HelloAllPay.sign(this, signBean, object : OnSignResultListener {
            override fun onFail(code: Int, msg: String) {
                // The result can arrive after the activity has finished or been destroyed. In that
                // case the guard drops it, so no toast or finish runs on a dead activity.
                if (isActivityGone()) return
                HMUIToast.toast(this@PlatformSignUrlActivity, msg)
                finish()
            }

            override fun onSuccess() {
                if (isActivityGone()) return
                HMUIToast.toast(this@PlatformSignUrlActivity, getString(R.string.sign_url_model_success))
                finish()
            }
        })
    }

    private fun startBalanceSign(signStr: String) {
        val signParamsMap: Map<*, *> = JsonUtils.fromJson(Uri.decode(signStr), Map::class.java)
        // A missing or non-string actionOrigin becomes an empty string.
        val origin = (signParamsMap["actionOrigin"] as? String) ?: ""

        HelloAllPay.signBalance(this, origin, object : OnSignResultListener {

            override fun onFail(code: Int, msg: String) {
                if (isActivityGone()) return
                HMUIToast.toast(this@PlatformSignUrlActivity, msg)
                finish()
            }

            override fun onSuccess() {
                if (isActivityGone()) return
                HMUIToast.toast(this@PlatformSignUrlActivity, getString(R.string.sign_url_model_success))
                finish()
            }

        })
    }

    /**
     * Activity是否已经结束或销毁
     */
    private fun isActivityGone(): Boolean {
        return isFinishing || isDestroyed
    }

    companion object {
        const val PATH_SIGN = "/platform_pay/sign"
        /**
         * These are the query parameter names that onCreate reads from the link.
         */
        const val QUERY_TYPE = "type"
        const val QUERY_SIGN_STR = "signStr"
        const val LOG_TAG = "platform_pay"
    }

}
