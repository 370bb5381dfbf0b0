package com.cytavel.allpay.view

import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData

/**
 * description ：支付渠道信息模型
 */
class ChannelInfo {
    /**
     * 支付渠道 codeData
     */
    var channelInfo: PayTypeData? = null
    /**
     * 支付渠道CODE
     */
    var channelCode: String? = ""
    /**
     * 支付方式
     */
    var selectChannel: PayTypeBean? = null
    /**
     * 是否支持免签
     */
    var isPayWithSign: Boolean = false
}
