/*
 * Bridges a pet payment request to the HelloAllPay aggregate payment SDK and reports the outcome
 * as a JSON object. payFromJson parses a JSON string into PetPayEntity and hands it to pay, which
 * copies each order line and the top-level fields into SDK models, substituting empty strings for
 * nulls, and starts payment. The callback receives success true with a fixed message, or false
 * with the SDK's error message.
 */
package com.pet.business.utils.pay

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.publicbundle.utils.JsonUtils

object PayUtils {

    fun pay(payEntity: PetPayEntity?, context: Activity, callback: (json: JSONObject) -> Unit) {
        // A null entity does nothing and the callback is never invoked.
        if (payEntity != null) {
            val orderList = ArrayList<OrderInfoBean>()
            // A null payList still starts payment, with an empty order list.
            payEntity.payList?.let {
                for (info in it) {
                    orderList.add(OrderInfoBean().apply {
                        this.amount = info.amount ?: ""
                        this.guid = info.guid ?: ""
                        this.businessType = info.businessType ?: ""
                        this.orderId = info.orderId ?: ""
                        this.type = info.type ?: ""
                    })
                }
            }
            // Arguments are positional, so their order must match the AllPayCoreModel constructor.
            val coreModel = AllPayCoreModel(
                payEntity.businessType ?: "",
                payEntity.businessScene ?: "",
                payEntity.payMoney ?: "",
                orderList,
                false,
                "",
                "",
                payEntity.adCode ?: "",
                payEntity.cityCode ?: ""
            )
            HelloAllPay.pay(context, coreModel, object : AggregateResultListener {

                override fun onSuccess() {
                    callback(JSONObject().apply {
                        this["success"] = true
                        this["message"] = "支付成功"
                    })
                }

                override fun onFail(errorCode: Int, errorMsg: String) {
                    callback(JSONObject().apply {
                        this["success"] = false
                        this["message"] = errorMsg
                    })
                }
            })
        }
    }

    fun payFromJson(json: String?, context: Activity, callback: (json: JSONObject) -> Unit) {
        // Null or empty input returns silently, so the caller's callback never runs.
        if (json == null || json.isEmpty()) {
            return
        }
        // A null parse result falls through to the null check in pay.
        val payEntity = JsonUtils.fromJson(json, PetPayEntity::class.java)
        pay(payEntity, context, callback)
    }

}
