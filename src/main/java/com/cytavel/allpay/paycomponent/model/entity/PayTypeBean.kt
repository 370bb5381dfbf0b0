/*
 * Holds one payment channel, filled by Jackson (unknown JSON keys are skipped) and shown as a row
 * in a multi-type list, where itemType picks a normal item (1) or a module row (2). A channel can
 * nest further channels through subChannelList. Beyond plain fields, it copies isCheck into
 * selected and checks whether accountBalance covers an amount.
 */
package com.cytavel.allpay.paycomponent.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.allpay.utils.PayNumUtils
import java.io.Serializable
import java.math.BigDecimal
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 支付方式数据实体类
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PayTypeBean() : MultiItemEntity, Serializable {

    /**
     * Values for itemType; a bean made with the no-arg constructor starts as PAY_TYPE_ITEM.
     */
    companion object {
        //正常的支付项
        val PAY_TYPE_ITEM = 1
        //模块的主题配置
        val PAY_TYPE_DISCOUNT = 2
    }

    var number = 0 //红点数字
    var position = 0
    var payChannel: String? = ""//选择的支付渠道code
    var isCheck: Boolean = false//是否被选中(重载)
        set(value) {//同时同步到selected
            field = value
            // The getter returns the field just assigned, so selected always ends equal to the new
            // value; setting selected directly leaves isCheck unchanged.
            selected = isCheck
        }
    var selected: Boolean = false//是否被选中(topbuy)
    var marketingActivityId: String = ""//"marketingActivityId": "180666986",
    var promptTag: String? = ""//"promptTag": "免押金"
    var channelCode: String? = ""//"channelCode": "013"
    var agreementText: String? = ""//"agreementText": "支付宝免密支付"
    var supportAgreement: Boolean = false//"supportAgreement": true
    var agreementChannelCode: String? = ""//"agreementChannelCode": "102"
    var userName: String? = ""
    var path: String? = ""
    var icon: String? = ""
    var subIconUrl: String? = "" //次级icon
    /**
     * Parsed as a BigDecimal by isBalanceEnough, where null counts as zero.
     */
    var accountBalance: String? = "0"//账户余额（主要针对抵扣通道）
    var needGuidUseSettleBal: Boolean = false//是否引导使用结算户余额
    var hasSubChannel: String? = "N"//是否有下级渠道 N、Y
    var subChannelList: List<PayTypeBean>? = null//下级渠道列表
    var isSubChannelShow: Boolean = false//是否展示下级渠道
    var supportWxpayScore: Boolean = false
    var fqInfos: List<HuaBeiInfoBean>? = null//花呗等场景化信息
    var phoneNum: String? = null//授权电话
    var extension: HashMap<String, Any>? = null//附加信息
    var switchStates: Boolean = false
    var signButtonTitle: String? = ""
    var guidUseSettleBalText: String? = ""
    var guidUseSettleBalTitle: String? = ""
    var checkFold: Boolean = false
    var alipayOperationInfo: String? = null//花呗花呗分期选择信息

    //展示类型
    private var itemType = PAY_TYPE_ITEM

    /**
     * Used for non-item rows, e.g. PayTypeBean(PAY_TYPE_DISCOUNT); every other field keeps its
     * default.
     */
    constructor(itemType: Int) : this() {
        this.itemType = itemType
    }

    /**
     * Read by the list adapter through MultiItemEntity to choose the row layout.
     */
    override fun getItemType(): Int {
        return itemType
    }

    fun setItemType(itemType: Int) {
        this.itemType = itemType
    }

    /**
     * 是否为余额支付渠道
     */
    fun isBalanceChannel(): Boolean {
        // Only codes "003" and "020" count; "013" (ALL_BALANCE_PAY) does not.
        return this.channelCode == PayTypeEnum.BALANCE_PAY.channelCode
                || this.channelCode == PayTypeEnum.BALANCE_PAY_020.channelCode
    }

    /**
     * 判断余额是否充足
     */
    fun isBalanceEnough(payMoney: String): Boolean {
        // An amount rejected by PayNumUtils.isCurrentPriceValid returns false before any parsing.
        if (!PayNumUtils.isCurrentPriceValid(payMoney)) return false
        var isEnough = false
        try {
            val decimal = BigDecimal(payMoney)
            // compareTo ignores scale, so balance "10" against "10.00" is enough; "9.99" against
            // "10.00" is not.
            if (BigDecimal(this.accountBalance ?: "0").compareTo(decimal) >= 0) {
                isEnough = true
            }
        } catch (e: Exception) {
            // A non-numeric accountBalance lands here and is only printed, so the method returns
            // false.
            e.printStackTrace()
        }
        return isEnough
    }


}
