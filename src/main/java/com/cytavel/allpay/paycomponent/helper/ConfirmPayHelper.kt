/*
 * Builds and submits confirm-pay requests. buildStartConfirmPayRequest merges a
 * StandardCashierRequest with the chosen channel into a StartConfirmPayRequest. confirmPay turns
 * that request into AggregateData, registers result listeners on an HBAllPayManagerKt and starts
 * payment. buildCCbPayConfigRequest turns AggregateData into a CCbPayConfigRequest, adding the app
 * id as system code, JSON-serialised orders and the device IP. Many optional fields are copied
 * only when they are non-empty, so otherwise the request's own defaults remain.
 */
package com.cytavel.allpay.paycomponent.helper

import android.app.Activity
import android.text.TextUtils
import com.cytavel.allpay.HBAllPayManagerKt
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.PayChannelDataTransfer
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.api.StartConfirmPayRequest
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.sign.SignConfigCenter
import com.cytavel.allpay.utils.EmptyUtils
import com.cytavel.allpay.utils.IPUtils
import com.cytavel.allpay.utils.JsonUtils

object ConfirmPayHelper {

    @JvmStatic
    fun buildCCbPayConfigRequest(context: Activity, aggregateData: AggregateData): CCbPayConfigRequest {
        // With no init config, the system code is sent as an empty string.
        val systemCode = InitDataHolder.config?.appId ?: ""
        return CCbPayConfigRequest().apply {
            amount = aggregateData.amount
            adCode = aggregateData.adCode
            cityCode = aggregateData.cityCode
            channel = aggregateData.channel
            businessType = aggregateData.businessType
            this.systemCode = systemCode
            // The order list and the combined-with data are sent as JSON strings, not as
            // structured fields.
            orders = JsonUtils.toJson(aggregateData.ordersData)
            combinedWith = JsonUtils.toJson(aggregateData.combinedWithData)
            clientIP = IPUtils.getIpAddress(context)
            marketingActivityId = aggregateData.marketId
            if (!TextUtils.isEmpty(aggregateData.payProjectGuid)) {
                this.payProjectGuid = aggregateData.payProjectGuid
            }
            if (!TextUtils.isEmpty(aggregateData.frontPageId)) {
                this.frontPageId = aggregateData.frontPageId
            }
            if (!TextUtils.isEmpty(aggregateData.hasBundleSaleInfo)) {
                this.hasBundleSaleInfo = aggregateData.hasBundleSaleInfo
            }
            // The return and request-from URLs are added only for the pay-and-grant flow.
            if (aggregateData.isPayAndGranted) {
                this.returnUrl = SignConfigCenter.getReturnUrl()
                this.requestFromUrl = SignConfigCenter.getRequestFromUrl()
            }
            if (!TextUtils.isEmpty(aggregateData.fqNum)) {
                // The seller percentage is copied only when an installment count is present,
                // whatever its own value.
                this.fqNum = aggregateData.fqNum
                this.fqSellerPercent = aggregateData.fqSellerPercent
            }
            if (!EmptyUtils.isEmpty(aggregateData.actionOrigin)) {
                this.actionOrigin = aggregateData.actionOrigin
            }
            if (!EmptyUtils.isEmpty(aggregateData.creditModel)) {
                this.creditModel = aggregateData.creditModel
            }
            if (!EmptyUtils.isEmpty(aggregateData.signChannel)) {
                this.signChannel = aggregateData.signChannel
            }
            if (!aggregateData.extension.isNullOrEmpty()) {
                this.extension = aggregateData.extension
            }
            if (!TextUtils.isEmpty(aggregateData.alipayOperationInfo)) {
                this.alipayOperationInfo = aggregateData.alipayOperationInfo
            }
        }
    }

    @JvmStatic
    fun buildStartConfirmPayRequest(
        channelCode: String,
        payAndGranted: Boolean,
        marketingActivityId: String?,
        channelData: PayTypeBean,
        payProjectGuid: String? = null,
        request: StandardCashierRequest
    ): StartConfirmPayRequest {
        // A blank alipayOperationInfo on the channel leaves that field as the constructor set it.
        return StartConfirmPayRequest(channelData).apply {
            this.channelCode = channelCode
            isPayAndGranted = payAndGranted
            businessType = request.businessType
            businessScene = request.businessScene
            payMoney = request.payMoney
            payList = request.payList
            adCode = request.adCode
            cityCode = request.cityCode
            creditModel = request.creditModel
            signChannel = request.signChannel
            paramsExt = request.paramsExt
            if (!channelData.alipayOperationInfo.isNullOrBlank()) {
                alipayOperationInfo = channelData.alipayOperationInfo
            }
            this.marketingActivityId = marketingActivityId
            // This is assigned even when null, unlike the conditional copy in
            // buildCCbPayConfigRequest.
            this.payProjectGuid = payProjectGuid
            frontPageId = request.frontPageId
        }
    }

    @JvmStatic
    fun confirmPay(
        context: Activity,
        request: StartConfirmPayRequest,
        onSuccess: () -> Unit,
        onFailed: (Int, String) -> Unit,
        onConfirmPaySuccess: (componentData: ComponentData) -> Unit
    ) {
        val aggregateData = AggregateData().apply {
            try {
                // A parse failure leaves amount at its default. For example, "12.50" gives 12.5,
                // while "abc" is ignored.
                amount = request.payMoney.toDouble()
            } catch (e: Exception) {
                //ignore
            }
            // 支付配置信息
            payProjectGuid = request.payProjectGuid ?: ""
            frontPageId = request.frontPageId
            // 支付参数信息
            channel = request.channelCode
            ordersData = request.payList
            isPayAndGranted = request.isPayAndGranted

            // 分期参数
            val huaBeiInfo = PayChannelDataTransfer.getHuaBeiInfo(request.channelData.fqInfos)
            fqNum = huaBeiInfo?.fqNum
            fqSellerPercent = huaBeiInfo?.fqSellerPercent
            // 营销活动ID
            marketId = request.marketingActivityId
            // 区域信息，为空时取定位信息
            adCode = request.adCode.takeUnless { it.isNullOrBlank() }
                ?: InitDataHolder.config?.locationInfo?.getAdCode() ?: ""
            cityCode = request.cityCode.takeUnless { it.isNullOrBlank() }
                ?: InitDataHolder.config?.locationInfo?.getCityCode() ?: ""

            // 签约信息
            signChannel = request.signChannel
            creditModel = request.creditModel

            businessType = request.businessType
            // This is the same scene string that BalanceSignHelper passes to startSign.
            actionOrigin = "StandardCashier"
            extension = request.paramsExt
            alipayOperationInfo = request.alipayOperationInfo
        }

        // The data and listeners are all set before startPay, so the manager has them when payment
        // starts.
        HBAllPayManagerKt(context).apply {
            setAggregateData(aggregateData)
            setPayTypeBean(request.channelData)
            setAggregateListener(object : AggregateResultListener {
                override fun onFail(resultStatus: Int, resultInfo: String) {
                    onFailed.invoke(resultStatus, resultInfo)
                }

                override fun onSuccess() {
                    onSuccess.invoke()
                }
            })

            // ComponentData from the agent-area callback goes to onConfirmPaySuccess, separately
            // from the plain onSuccess result.
            setAgentAreaListener { onConfirmPaySuccess.invoke(it) }

            startPay()
        }
    }
}
