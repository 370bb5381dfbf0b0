/*
 * Carries the payment-channel list for an order, filled by Jackson with unknown keys skipped, plus
 * texts for the payment screen. fixSignSwitchStatus copies defaultAutoPaySwitch onto every
 * channel's switchStates and returns the same object, so it can be chained right after parsing.
 * The other methods report whether any channel supports signing and whether signing starts on.
 */
package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 获取订单支付信息
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PayTypeData : Serializable {
    var defaultAutoPaySwitch: Boolean = false//是否默认打开免密开关
    var defaultOpenAgreement: Boolean = false //是否默认自动勾选签约开关
    var channelList: List<PayTypeBean>? = null //支付渠道列表
    var activityDisplayText: String = ""//活动主题
    var sceneType: String? = null //业务场景标识
    var signState: Boolean = false //是否签约
    var activityGuideText: String = ""//活动引导
    var payButtonText: String = ""//确认支付文字
    var moreChannelTip: String? = "更多支付方式"//更多按钮文字
    var paySignOrderNo: String = ""//应该对应  外部单号  payParams  orderNo
    var foldPromptTag: String? = ""//支付方式折叠后右侧的文字标签
    var payProjectGuid: String? = ""//下单
    var hasActivityPop: Boolean = false //是否有营销弹框
    var clientStyle: String? = "" //样式
    var extraInfos: Map<String, String>? = null //额外的信息
    var marketingActivityId: String = ""

    fun fixSignSwitchStatus(): PayTypeData {
        //请求下来的渠道列表中所有的签约标记都要设置成请求参数中携带的签约标记
        channelList?.run {
            for (item in this) {
                item.switchStates = defaultAutoPaySwitch
            }
        }
        return this
    }

    fun hasSupportSignChannel(): Boolean {
        // A null channelList gives false.
        return channelList?.any { it.supportAgreement }
                ?: false
    }

    fun isDefaultOpenSign(): Boolean {
        return defaultOpenAgreement
    }


}
