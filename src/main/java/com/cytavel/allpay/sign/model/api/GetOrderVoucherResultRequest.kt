/*
 * Request model for the alphapay.ordervoucher.query action, naming the order by its payment
 * voucher number.
 */
package com.cytavel.allpay.sign.model.api

import com.cytavel.allpay.paycomponent.model.api.BaseAllPayApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("alphapay.ordervoucher.query")
class GetOrderVoucherResultRequest : BaseAllPayApiModel() {

    //支付凭证号
    var orderVoucherNo: String = ""
}
