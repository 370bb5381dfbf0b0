/*
 * Each entry builds the request, bean or data its helper needs and hands it over with the caller's
 * listener. The helpers are the cashier dialog, SignContractManager, HBAllPayManagerKt and
 * FreezeBridge. init fills the shared config that pay later reads for its cross view holder.
 * Several one-letter overloads and signBalance only forward to the named entries.
 */
package com.cytavel.allpay

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.cytavel.allpay.agentpay.contanst.PayContants
import com.cytavel.allpay.freeze.FreezeBridge
import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.init.AllPayConfig
import com.cytavel.allpay.init.IAllPayLocationInfo
import com.cytavel.allpay.init.IToastMsgListener
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.StandardCashierDialogHelper
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.SignContractManager
import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.UnSignContractBean
import com.cytavel.allpay.utils.PayNumUtils
import com.cytavel.mapbundle.LocationManager

/**
 * The pay component's entry: the cashier, pay with sign, signing and unsigning contracts, the
 * balance sign and pre-authorization freeze.
 */
object HelloAllPay {

    /**
     * Sets the pay component's configuration at start: its messages show as toasts, and requests
     * that carry no area take the one the location service knows.
     */
    @JvmStatic
    fun init(context: Context) {
        // Replaces the whole config with a new one, so nothing set on an earlier config, such as
        // its retrofit or cross view holder, carries over.
        InitDataHolder.config = AllPayConfig().apply {
            toastMsgListener = object : IToastMsgListener {
                override fun showToast(msg: String) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                }
            }
            // Used for requests that carry no area of their own.
            locationInfo = object : IAllPayLocationInfo {
                // Read on each call, so the answer is the location service's current area, not the
                // one at init.
                override fun getAdCode(): String? = LocationManager.getInstance().getAdCode()

                override fun getCityCode(): String? = LocationManager.getInstance().getCurCityCode()
            }
        }
    }

    /** Opens the cashier for the payment; the listener gets its result (-1003: closed unpaid). */
    @JvmStatic
    fun pay(activity: Activity, model: AllPayCoreModel, listener: AggregateResultListener?) {
        // Copies the model into the cashier request field by field.
        val request = StandardCashierRequest().apply {
            businessType = model.businessType
            businessScene = model.businessScene
            payMoney = model.payMoney
            needSpecialPay = model.needSpecialPay
            adCode = model.adCode
            cityCode = model.cityCode
            // A null order list is sent as an empty one.
            payList = model.orderInfoBean ?: listOf()
            creditModel = model.creditModel
            signChannel = model.signChannel
        }
        // The cross view holder is read from the config at each call and is null when no config is
        // set.
        StandardCashierDialogHelper(activity, request)
            .setResultListener(listener)
            .setCrossViewHolder(InitDataHolder.config?.crossViewHolder)
            .showPayDialog()
    }

    /** pay, with the details of a successful payment for the callback. */
    @JvmStatic
    fun a(activity: Activity, model: AllPayCoreModel, callback: PayResultDetailCallback) {
        // The callback is passed where an AggregateResultListener is taken, so it goes through the
        // same cashier flow as pay.
        pay(activity, model, callback)
    }

    /**
     * Another name for sign.
     */
    @JvmStatic
    fun a(activity: Activity, bean: SignContractBean, listener: OnSignResultListener) {
        sign(activity, bean, listener)
    }

    /** Ends the contract the bean names. */
    @JvmStatic
    fun a(activity: Activity, bean: UnSignContractBean, listener: OnSignResultListener) {
        // The new manager gets the bean and listener first, then unsign starts on it.
        SignContractManager(activity).apply {
            setUnSignContractBean(bean)
            setResultListener(listener)
        }.unsign()
    }

    /**
     * Pays the orders without the cashier, signing the pay-without-password contract of the
     * model's sign channel on the way.
     */
    @JvmStatic
    fun a(activity: Activity, model: PayWithSignModelV2, listener: AggregateResultListener) {
        // A null amount becomes empty, and the price check decides whether it is valid.
        val amount = model.amount ?: ""
        // An invalid amount fails at once with the pay-failed code, before any channel is chosen
        // or request made.
        if (!PayNumUtils.isCurrentPriceValid(amount)) {
            listener.onFail(PayContants.ERROR_CODE_PAY_FAILED, PayContants.ORDER_AMOUNT_INVALID_MESSAGE)
            return
        }
        // ALI maps to the Alipay pay-without-password channel and WECHAT_SCORE to the WeChat one.
        // Any other value, null included, fails with the unsupported-channel message and returns.
        val channel = when (model.signChannel) {
            HBPFPSignChannel.ALI.type -> PayTypeEnum.ALI_NO_PWD_PAY.channelCode
            HBPFPSignChannel.WECHAT_SCORE.type -> PayTypeEnum.WECHAT_NO_PWD_PAY.channelCode
            else -> {
                listener.onFail(PayContants.ERROR_CODE_PAY_FAILED, PayContants.SIGN_CHANNEL_UNSUPPORTED_MESSAGE)
                return
            }
        }
        val data = AggregateData().apply {
            this.amount = amount.toDouble()
            this.channel = channel
            // A null order list is sent as empty.
            ordersData = model.orders ?: listOf()
            isPayAndGranted = true
            businessType = model.businessType
            signChannel = model.signChannel
            creditModel = model.creditModel
            actionOrigin = model.actionOrigin
        }
        // The data and listener are set first, then startPay runs; the listener gets the outcome.
        HBAllPayManagerKt(activity).apply {
            setAggregateData(data)
            setAggregateListener(listener)
        }.startPay()
    }

    /** Freezes the model's amount through its channel (Alipay pre-authorization). */
    @JvmStatic
    fun authFreeze(activity: Activity, model: FreezeModel, listener: OnSignResultListener) {
        // Adapts the sign listener to the aggregate listener that FreezeBridge takes.
        FreezeBridge(model, object : AggregateResultListener {
            override fun onSuccess() {
                listener.onSuccess()
            }

            override fun onFail(errorCode: Int, errorMsg: String?) {
                // A null error message reaches the caller as an empty string.
                listener.onFail(errorCode, errorMsg ?: "")
            }
        }).startFreeze(activity)
    }

    /** Signs the pay-without-password contract the bean describes. */
    @JvmStatic
    fun sign(activity: Activity, bean: SignContractBean, listener: OnSignResultListener) {
        SignContractManager(activity).apply {
            setSignContractBean(bean)
            setResultListener(listener)
        }.sign()
    }

    /** Signs the balance (settlement account) contract, asked for from actionOrigin. */
    @JvmStatic
    fun startSign(activity: Activity, actionOrigin: String, listener: OnSignResultListener) {
        // No bean is set: the balance query takes only the origin.
        SignContractManager(activity).apply {
            setResultListener(listener)
        }.queryBalanceSign(actionOrigin)
    }

    /**
     * Another name for startSign.
     */
    @JvmStatic
    fun signBalance(activity: Activity, actionOrigin: String, listener: OnSignResultListener) {
        startSign(activity, actionOrigin, listener)
    }
}
