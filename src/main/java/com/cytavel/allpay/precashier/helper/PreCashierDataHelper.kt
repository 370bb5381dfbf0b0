package com.cytavel.allpay.precashier.helper

import android.app.Activity
import com.cytavel.allpay.paycomponent.PayChannelDataTransfer
import com.cytavel.allpay.paycomponent.helper.PayTypeListRequestHelper
import com.cytavel.allpay.paycomponent.model.api.NewPayTypeListRequest
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.precashier.entity.PreCashierChannelDataResult
import com.cytavel.allpay.precashier.entity.PreCashierRequest

/**
 * Builds the pre-cashier's channel request and turns the answer into its channel data.
 */
object PreCashierDataHelper {
    @JvmStatic
    fun getPayTypeRequestModel(context: Activity, model: PreCashierRequest): NewPayTypeListRequest =
        PayTypeListRequestHelper.createPayTypeListRequest(
            context, model.businessType, model.adCode, model.cityCode, model.scene, model.orders,
            withAlipayInstallFlag = true
        ).also { it.amount = model.amount }

    /**
     * Every channel of the answer, folded ones too; a balance channel that cannot cover the amount
     * is left out. The default is the checked one, else the first.
     */
    @JvmStatic
    fun getPreCashierChannelDataResult(amount: String, data: PayTypeData): PreCashierChannelDataResult {
        val channels = data.channelList.orEmpty().filter {
            !it.isBalanceChannel() || PayChannelDataTransfer.isBalanceEnough(amount, it.accountBalance ?: "0")
        }
        return PreCashierChannelDataResult().apply {
            channelList = channels
            defaultChannel = channels.getOrNull(PayChannelDataTransfer.handleDefaultPayMode(channels)) ?: channels.firstOrNull()
            payTypeData = data
        }
    }

    /** Alipay alone, for when the server gave no answer. */
    @JvmStatic
    fun getDefaultChannelDataResult(): PreCashierChannelDataResult {
        val channels = mutableListOf<PayTypeBean>()
        PayChannelDataTransfer.fillDefaultChannels(channels, mutableListOf())
        return PreCashierChannelDataResult().apply {
            channelList = channels
            defaultChannel = channels.firstOrNull()
        }
    }
}
