/*
 * Builds NewPayTypeListRequest payloads from a list of orders, location codes and channel hints,
 * and sends one to the pay-channel service. fetchPayTypeList turns a StandardCashierRequest into a
 * request through the first builder. It makes the call on the IO scheduler and hands success,
 * failure and login-expiry results to the caller's lambdas on the Android main thread. All three
 * builders share one rule: a single order fills waitPayGuid, and any other count fills voucherNos
 * with every guid. They differ in actionOrigin, in whether blank location codes fall back to
 * InitDataHolder config, and in when the Alipay-installed flag is set.
 */
package com.cytavel.allpay.paycomponent.helper

import android.app.Activity
import android.content.Context
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.net.PayComponetService
import com.cytavel.allpay.paycomponent.PayChannelDataTransfer
import com.cytavel.allpay.paycomponent.PayHolderCenter
import com.cytavel.allpay.paycomponent.model.api.NewPayTypeListRequest
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.utils.SystemUtils
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 支付列表辅助类
 * 构造支付列表请求参数 发送对应的支付列表请求
 */
object PayTypeListRequestHelper {

    /**
     * 构造支付列表请求
     */
    @JvmStatic
    fun createPayTypeListRequest(
        context: Activity,
        businessType: String? = "",
        adCode: String? = "",
        cityCode: String? = "",
        scene: String? = "",
        payList: List<OrderInfoBean>,
        extraInfo: String? = "",
        displayMode: DisplayModeEnum? = null
    ): NewPayTypeListRequest {
        return NewPayTypeListRequest().also {
            it.businessType = businessType
            // A null or blank adCode, for example " ", is replaced by the configured location's
            // adCode, or by "" when there is no config or location. cityCode below follows the
            // same rule.
            it.adCode = if (adCode.isNullOrBlank()) {
                InitDataHolder.config?.locationInfo?.getAdCode() ?: ""
            } else adCode
            it.cityCode = if (cityCode.isNullOrBlank()) {
                InitDataHolder.config?.locationInfo?.getCityCode() ?: ""
            } else cityCode
            it.scene = scene
            // The same version string is hard-coded in every builder and in
            // GetPayResultSwitchRequest's default.
            it.currentSdkVersion = "1.17.1"
            it.actionOrigin = "StandardCashier"

            // With exactly one order, both waitPayGuid and orderId come from it. With zero or
            // several orders, voucherNos is used: an empty payList gives an empty list, not null.
            if (payList.size == 1) {
                it.waitPayGuid = payList[0].guid
                it.orderId = payList[0].orderId
            } else {
                it.voucherNos = payList.map { b -> b.guid }
            }

            //缺省渠道设置信息
            if (!extraInfo.isNullOrBlank()) {
                // extraInfos stays null unless extraInfo has non-blank text, which
                // PayChannelDataTransfer turns into a map.
                it.extraInfos = PayChannelDataTransfer.transferToExtraInfos(extraInfo)
            }

            if (displayMode != null) {
                it.displayMode = displayMode.model
            }

            // This sets state on the shared PayHolderCenter instance each time this overload runs,
            // which is a side effect beyond the returned request.
            PayHolderCenter.getInstance().supportAlipayTransformCreditPay(true)
            // The flag is "1" when Alipay is installed and "0" otherwise; this overload always
            // sets it.
            it.alipayInstallFlag = if (SystemUtils.isAlipayInstalled(context)) "1" else "0"

        }
    }

    /**
     * 构造支付列表请求
     */
    @JvmStatic
    fun createPayTypeListRequest(context: Context?,
                                 businessType: String? = "",
                                 adCode: String? = "",
                                 cityCode: String? = "",
                                 scene: String? = "",
                                 payList: List<OrderInfoBean>,
                                 waitPayGuid: String = "",
                                 orderId: String = "",
                                 withAlipayInstallFlag: Boolean = false
    ): NewPayTypeListRequest {
        // Unlike the first overload, this one copies adCode and cityCode as given, with no config
        // fallback, so null or blank values are sent unchanged.
        return NewPayTypeListRequest().also {
            it.adCode = adCode
            it.cityCode = cityCode
            it.businessType = businessType
            it.scene = scene
            it.currentSdkVersion = "1.17.1"
            it.actionOrigin = "DefaulterCashier"

            // The explicit waitPayGuid is applied first, but a single-order payList overwrites it
            // below. For example, waitPayGuid "A" with one order whose guid is "B" ends as "B".
            // orderId is never taken from the list here.
            if (waitPayGuid.isNotEmpty()) {
                it.waitPayGuid = waitPayGuid
            }

            if (orderId.isNotEmpty()) {
                it.orderId = orderId
            }
            if (payList.size == 1) {
                it.waitPayGuid = payList[0].guid
            } else {
                it.voucherNos = payList.map { b -> b.guid }
            }

            // When withAlipayInstallFlag is false, alipayInstallFlag stays null instead of "0".
            if (withAlipayInstallFlag) {
                it.alipayInstallFlag = if (SystemUtils.isAlipayInstalled(context)) "1" else "0"
            }
        }
    }


    /**
     * 构造订单列表的支付列表请求
     */
    @JvmStatic
    fun createOrderListRequest(context: Context,
                               businessType: String? = "",
                               scene: String? = "",
                               orderList: List<OrderInfoBean>,
                               extraInfo: String? = "",
                               useClientBizType: String? = "N", //是否渲染支付编排的产品，默认N
                               displayMode: DisplayModeEnum? = DisplayModeEnum.NORMAL,
                               hasBundleSaleInfo: String?
    ): NewPayTypeListRequest {
        // The location codes always come from config here and are null, not "", when config is
        // missing. displayMode defaults to NORMAL, so it is sent unless the caller passes null.
        return NewPayTypeListRequest().also {

            it.useClientBizType = useClientBizType
            it.businessType = businessType
            it.adCode = InitDataHolder.config?.locationInfo?.getAdCode()
            it.cityCode = InitDataHolder.config?.locationInfo?.getCityCode()
            it.scene = scene
            it.currentSdkVersion = "1.17.1"
            it.hasBundleSaleInfo = hasBundleSaleInfo
            it.actionOrigin = "DefaulterCashier"

            if (orderList.size == 1) {
                it.waitPayGuid = orderList[0].guid
                it.orderId = orderList[0].orderId
            } else {
                it.voucherNos = orderList.map { b -> b.guid }
            }

            //缺省渠道设置信息
            if (!extraInfo.isNullOrBlank()) {
                it.extraInfos = PayChannelDataTransfer.transferToExtraInfos(extraInfo)
            }

            if (displayMode != null) {
                it.displayMode = displayMode.model
            }
            // This builder always sets the flag, like the first overload.
            it.alipayInstallFlag = if (SystemUtils.isAlipayInstalled(context)) "1" else "0"
        }
    }


    /**
     * 获取支付列表
     */
    @JvmStatic
    fun fetchPayTypeList(
        context: Activity,
        request: StandardCashierRequest,
        onSuccess: (PayTypeData) -> Unit,
        onFailed: (Int, String?) -> Unit,
        notLoginOrTokenInvalid: () -> Unit) {
        // request.payList must be non-null: the !! throws before any network call starts.
        // defaultChannelSetting becomes extraInfo and businessScene becomes scene.
        HelloAllPayNetClient
            .create(PayComponetService::class.java)
            .getPayTypeList(createPayTypeListRequest(context,  request.businessType, request.adCode, request.cityCode, request.businessScene, request.payList!!, request.defaultChannelSetting, request.displayMode))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<PayTypeData>() {

                // Each override runs the ApiObserver base handling first and then the caller's
                // callback, on the main thread because of observeOn.
                override fun onApiSuccess(data: PayTypeData) {
                    super.onApiSuccess(data)

                    onSuccess(data)
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)

                    onFailed(code, msg)
                }

                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()

                    notLoginOrTokenInvalid.invoke()
                }
            })


    }
}
