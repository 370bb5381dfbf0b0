/*
 * Pay request data: business type, scene, amount and region codes, plus a list of pay items, each
 * with an amount, guid, business type, order id and type.
 */
package com.pet.business.utils.pay

class PetPayEntity {
    var businessType: String? = null
    var businessScene: String? = null
    var payMoney: String? = null
    var adCode: String? = null
    var cityCode: String? = null
    var payList: List<PayInfo>? = null

    class PayInfo {
        var amount: String? = null
        var guid: String? = null
        var businessType: String? = null
        var orderId: String? = null
        var type: String? = null
    }
}
