package com.cytavel.allpay.paycomponent

import android.app.Activity
import android.content.Context
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import org.json.JSONObject
import java.math.BigDecimal

/**
 * The channel list rules of the cashier and PayChannelView: which channels show and which fold
 * under "more", which one is checked, balance sufficiency, instalments and defaults.
 */
object PayChannelDataTransfer {
    private val CREDIT_CHANNELS = listOf(
        PayTypeEnum.HUABEI_PAY.channelCode, PayTypeEnum.HUABEIPRE_PAY.channelCode,
        PayTypeEnum.HUABEI_AUTO_PAY.channelCode, PayTypeEnum.HUABEI_MONTH_PAY.channelCode
    )

    /** True when the cashier has nothing to show here: its Activity is closing. */
    @JvmStatic
    fun handleLocalPayType(context: Activity, request: StandardCashierRequest): Boolean =
        context.isFinishing || context.isDestroyed

    /**
     * Splits the server's channels: folded ones (checkFold) go to moreChannelList with their place
     * in the full list as position, the rest to channelList.
     */
    @JvmStatic
    fun handleDisplayPayChannelByTag(
        context: Context, data: PayTypeData, channelList: MutableList<PayTypeBean>,
        moreChannelList: MutableList<PayTypeBean>, payMoney: String
    ) {
        data.channelList?.forEachIndexed { index, bean ->
            bean.position = index
            if (bean.checkFold) moreChannelList.add(bean) else channelList.add(bean)
        }
    }

    /** Without the server's list, Alipay is offered alone, checked. */
    @JvmStatic
    fun handleAliPayType(channelList: MutableList<PayTypeBean>, moreChannelList: MutableList<PayTypeBean>) {
        channelList.clear()
        moreChannelList.clear()
        channelList.add(defaultAliPay())
    }

    @JvmStatic
    fun fillDefaultChannels(showList: MutableList<PayTypeBean>, foldList: MutableList<PayTypeBean>) {
        handleAliPayType(showList, foldList)
    }

    /**
     * Like handleDisplayPayChannelByTag for PayChannelView: once "more" was expanded every channel
     * shows; the channel picked before a reload stays checked.
     */
    @JvmStatic
    fun fillChannels(
        context: Context, payInfo: PayTypeData, showList: MutableList<PayTypeBean>,
        foldList: MutableList<PayTypeBean>, amount: String, isClickedExpand: Boolean, curSelectType: PayTypeBean?
    ) {
        val channels = payInfo.channelList ?: return
        if (curSelectType != null && channels.any { it.channelCode == curSelectType.channelCode }) {
            channels.forEach { it.isCheck = it.channelCode == curSelectType.channelCode }
        }
        channels.forEachIndexed { index, bean ->
            bean.position = index
            if (bean.checkFold && !isClickedExpand) foldList.add(bean) else showList.add(bean)
        }
    }

    @JvmStatic
    fun getSelectedChannel(showList: List<PayTypeBean>, foldList: List<PayTypeBean>): PayTypeBean? =
        showList.firstOrNull { it.isCheck } ?: foldList.firstOrNull { it.isCheck }

    @JvmStatic
    fun getCheckedIndex(list: List<PayTypeBean>): Int = list.indexOfFirst { it.isCheck }

    /** A balance covers the price when it is at least the price; unreadable amounts do not. */
    @JvmStatic
    fun checkMTBalanceCanUse(price: String, balance: String): Boolean = isBalanceEnough(price, balance)

    @JvmStatic
    fun isBalanceEnough(price: String, balance: String): Boolean = try {
        BigDecimal(balance) >= BigDecimal(price)
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    fun isValidChannelIndex(index: Int): Boolean = index >= 0

    @JvmStatic
    fun isValidIndex(index: Int): Boolean = index >= 0

    /** Clears the selection marks of every channel not checked, shown or folded. */
    @JvmStatic
    fun resetDefaultPayMode(adapter: HelloPayTypeAdapter, moreChannelList: List<PayTypeBean>) {
        (adapter.data + moreChannelList).filter { !it.isCheck }.forEach { bean ->
            bean.selected = false
            bean.fqInfos?.forEach { it.selected = false }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * The index of the checked channel; without one, the first channel the server marked
     * selected becomes checked; -1 when there is neither.
     */
    @JvmStatic
    fun handleDefaultPayMode(list: List<PayTypeBean>): Int {
        val checked = list.indexOfFirst { it.isCheck }
        if (checked >= 0) return checked
        val selected = list.indexOfFirst { it.selected }
        if (selected >= 0) list[selected].isCheck = true
        return selected
    }

    /** The checked channel when it carries a marketing activity, else null. */
    @JvmStatic
    fun findHasActivityPayType(channelList: List<PayTypeBean>, moreChannelList: List<PayTypeBean>): PayTypeBean? =
        getSelectedChannel(channelList, moreChannelList)?.takeIf { it.marketingActivityId.isNotEmpty() }

    /**
     * Alipay credit channels need Alipay to turn the payment into credit pay; when the channel
     * request did not allow that, onLimit runs (the cashier reloads).
     */
    @JvmStatic
    fun handleAlipayH5Limit(channelCode: String, onLimit: () -> Unit) {
        if (channelCode in CREDIT_CHANNELS && !PayHolderCenter.getInstance().isSupportAlipayTransformCreditPay) {
            onLimit()
        }
    }

    /** The default-channel setting (a JSON object) as text pairs; null when it is no JSON object. */
    @JvmStatic
    fun transferToExtraInfos(extraInfo: String): Map<String, String>? = try {
        val json = JSONObject(extraInfo)
        json.keys().asSequence().associateWith { json.optString(it) }
    } catch (e: Exception) {
        null
    }

    /** The instalment option picked, or null. */
    @JvmStatic
    fun getHuaBeiInfo(fqInfos: List<HuaBeiInfoBean>?): HuaBeiInfoBean? = fqInfos?.firstOrNull { it.selected == true }

    private fun defaultAliPay(): PayTypeBean = PayTypeBean().apply {
        channelCode = PayTypeEnum.ALI_PAY.channelCode
        payChannel = PayTypeEnum.ALI_PAY.payTypeName
        isCheck = true
    }
}
