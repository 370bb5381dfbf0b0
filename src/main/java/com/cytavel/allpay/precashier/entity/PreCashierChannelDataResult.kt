package com.cytavel.allpay.precashier.entity

import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import java.io.Serializable

/**
 * The channels a payment can use, the one picked by default, and the server's answer they came
 * from (null for the built-in default).
 */
class PreCashierChannelDataResult : Serializable {
    var channelList: List<PayTypeBean> = listOf()
    var defaultChannel: PayTypeBean? = null
    var payTypeData: PayTypeData? = null
}
