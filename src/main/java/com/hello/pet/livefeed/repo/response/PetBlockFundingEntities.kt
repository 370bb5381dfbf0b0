package com.hello.pet.livefeed.repo.response

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.livefeed.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/*
 * The crowd-funding block's pay models: a tier of support, the order made for it and the pay
 * order handed to the cashier.
 */

/** A tier of support: what it costs and the coins it brings; status false when sold out. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PayViewItemEntity(
    var payKey: String? = null,
    var paySkuName: String? = null,
    var money: Double? = null,
    var coinQuantity: Int? = null,
    var status: Boolean? = null
)

@ActionValue("pet.steam.applyPayView")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockApplyPayRequest(val applyOrderId: String?) : PetLiveFeedApiModel()

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockApplyPayResp(
    var applyOrderId: String? = null,
    var payViewItemList: ArrayList<PayViewItemEntity>? = null
)

@ActionValue("pet.steam.createOrder")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockCreateOrderRequest(
    val applyOrderId: String?,
    val paymoneykey: String?,
    val paySkuName: String?,
    val paymoneyValue: Double?,
    val coinType: Int
) : PetLiveFeedApiModel()

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockCreateOrderResp(var tradeOrderId: String? = null)

@ActionValue("pet.steam.toPayOrder")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockToPayOrderRequest(val tradeOrderId: String?) : PetLiveFeedApiModel()

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockToPayOrderResp(
    var tradeOrderId: String? = null,
    var payNo: String? = null,
    var payPrice: Double? = null,
    var businessType: Int? = null,
    var businessScene: Int? = null
)
