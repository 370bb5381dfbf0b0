package com.cytavel.allpay.precashier.entity

import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import java.io.Serializable

/**
 * What the pre-cashier dialog offers: the amount, a title and the channels to pick from.
 */
class PreCashierDialogRequest : Serializable {
    var amount: String = "0"
    var title: String? = null
    var subTitle: String? = null
    var businessType: String = ""
    var channelList: List<PayTypeBean> = listOf()
}
