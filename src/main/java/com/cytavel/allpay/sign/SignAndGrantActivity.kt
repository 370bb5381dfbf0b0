package com.cytavel.allpay.sign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alipay.sdk.app.OpenAuthTask
import com.cytavel.allpay.agentpay.contanst.PayContants
import org.json.JSONObject

/**
 * Pays with sign on Alipay: opens Alipay's deduct authorization with the order's sign params and
 * reports whether the user signed (the withholding then pays the order). It shows nothing itself
 * and closes once Alipay answers.
 */
class SignAndGrantActivity : AppCompatActivity() {

    interface Callback {
        fun onSuccess()

        fun onFailed(errorCode: Int, message: String)
    }

    companion object {
        private const val EXTRA_SIGN_PARAMS = "signParams"

        /** Cleared once a result is delivered, so each start reports once. */
        private var callback: Callback? = null

        @JvmStatic
        fun start(activity: Activity, signParams: String?, callback: Callback) {
            this.callback = callback
            activity.startActivity(Intent(activity, SignAndGrantActivity::class.java).putExtra(EXTRA_SIGN_PARAMS, signParams))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val signParams = intent.getStringExtra(EXTRA_SIGN_PARAMS)
        if (signParams.isNullOrEmpty()) {
            deliver(false)
            return
        }
        val option = HashMap<String, String>()
        option["sign_params"] = signParams
        OpenAuthTask(this).execute(SignConfigCenter.getAliPayReturnUrl(), OpenAuthTask.BizType.Deduct, option, { resultCode, _, result ->
            val code = try {
                JSONObject(result?.getString("alipay_user_agreement_page_sign_response") ?: "").optString("code")
            } catch (e: Exception) {
                ""
            }
            deliver(resultCode == OpenAuthTask.OK && code == "10000")
        }, false)
    }

    private fun deliver(signed: Boolean) {
        val target = callback
        callback = null
        if (signed) {
            target?.onSuccess()
        } else {
            target?.onFailed(PayContants.ERROR_CODE_SIGN_FAILED, PayContants.PAY_AND_SIGN_FAILED_MESSAGE)
        }
        finish()
    }
}
