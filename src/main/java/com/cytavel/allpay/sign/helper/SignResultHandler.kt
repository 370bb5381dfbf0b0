package com.cytavel.allpay.sign.helper

import android.app.Activity
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.model.entity.SignContractBean

/**
 * Carries a sign-and-withhold on after the sign result: a signed contract is reported (onSuccess)
 * and then the order is polled until the withholding paid it (onCancel: the sign step is over,
 * go and read the payment result) or the polling gave up (onError). A failed sign is reported as
 * onFailure. Nothing is reported once the activity is gone.
 */
internal class SignResultHandler(
    private val activity: Activity,
    private val listener: SignAndWithholdHelper.SignAndWithholdListener,
    private val signModel: SignContractBean,
    private val businessType: String,
    private val paySignOrderNo: String,
    private val orderGuid: String
) : OnSignResultListener {

    override fun onSuccess() {
        if (isActivityInvalid()) return
        listener.onSuccess()
        SignAndWithholdHelper.checkOrderStatus(
            activity, signModel.signChannel, paySignOrderNo, businessType, orderGuid,
            onSuccess = {
                if (!isActivityInvalid()) listener.onCancel()
            },
            onFailed = { code, msg ->
                if (!isActivityInvalid()) listener.onError(code, msg ?: "")
            }
        )
    }

    override fun onFail(code: Int, msg: String?) {
        if (isActivityInvalid()) return
        listener.onFailure(code, msg ?: "")
    }

    private fun isActivityInvalid(): Boolean = activity.isDestroyed || activity.isFinishing
}
