/*
 * Drives the sign-then-withhold flow. startSignAndWithhold checks the sign model, hands it and a
 * SignResultHandler to SignContractManager and starts signing. checkOrderStatus starts a
 * CheckOrderStatusHelper poll for the withhold result, using a retry count taken from config or 3
 * and a 3000 ms timeout.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.paycomponent.order.CheckOrderStatusHelper
import com.cytavel.allpay.sign.SignContractManager
import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.model.entity.SignContractBean
import java.lang.ref.WeakReference

/**
 *
 *签约加扣款流程，本类只处理流程。
 *
 * */
object SignAndWithholdHelper {

    //默认3次
    private const val DEFAULT_RETRY_COUNT = 3

    //默认3s
    private const val DEFAULT_TIMEOUT_MS = 3000L

    //创建并启动轮询加扣款请求封装
    internal fun checkOrderStatus(
        activity: Activity,
        channelType: String,
        paySignOrderNo: String = "",
        businessType: String,
        orderGuid: String,
        onSuccess: () -> Unit,
        onFailed: (code: Int, msg: String?) -> Unit,
    ) {
        // Falls back to DEFAULT_RETRY_COUNT when config, paySwitchConfig, payWithSignHandler or
        // the getSignState result is null.
        val checkWithholdState =
            InitDataHolder.config?.paySwitchConfig?.payWithSignHandler?.getSignState()
                ?: DEFAULT_RETRY_COUNT
        // 按签约渠道取支付渠道编码，未知渠道为空
        val channel = when (channelType) {
            HBPFPSignChannel.ALI.type -> PayTypeEnum.ALI_NO_PWD_PAY.channelCode
            HBPFPSignChannel.WECHAT_SCORE.type -> PayTypeEnum.WECHAT_PAY.channelCode
            else -> ""
        }

        // A new helper is created on each call and holds the Activity only weakly; an unknown
        // channelType still polls, with an empty channel.
        CheckOrderStatusHelper(WeakReference(activity)).startPolling(
            channel,
            checkWithholdState,
            businessType,
            DEFAULT_TIMEOUT_MS,
            paySignOrderNo,
            orderGuid,
            onSuccess = onSuccess,
            onFailed = onFailed
        )
    }

    /**
     * The Activity is non-null here, so unlike the weak-reference check in
     * GetOrderVoucherResultHelper this tests only finishing and destroyed.
     */
    private fun isActivityInvalid(activity: Activity): Boolean {
        return activity.isDestroyed || activity.isFinishing
    }

    fun startSignAndWithhold(
        activity: Activity,
        signModel: SignContractBean,
        orderGuid: String,
        listener: SignAndWithholdListener
    ) {
        val businessTypeFromSignModel = signModel.businessType

        val sceneFromSignModel = signModel.sceneType

        // A missing paySignOrderNo becomes an empty string, which matches the default used by
        // checkOrderStatus.
        val paySignOrderNo = signModel.paySignOrderNo ?: ""

        // A null or blank businessType or sceneType ends the call silently: the listener is not
        // notified and no signing starts.
        if (businessTypeFromSignModel.isNullOrBlank()) {
            return
        }

        if (sceneFromSignModel.isNullOrBlank()) {
            return
        }
        // The bean and the result listener are both set before sign() is called on the same
        // manager.
        SignContractManager(activity).also {
            it.setSignContractBean(signModel)
            it.setResultListener(
                SignResultHandler(
                    activity,
                    listener,
                    signModel,
                    businessTypeFromSignModel,
                    paySignOrderNo,
                    orderGuid
                )
            )
        }.sign()
    }

    interface SignAndWithholdListener {
        fun onSuccess()
        fun onFailure(code: Int, msg: String)
        fun onCancel()
        fun onError(code: Int, msg: String)
    }
}
