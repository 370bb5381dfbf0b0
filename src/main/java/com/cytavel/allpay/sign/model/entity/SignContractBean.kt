package com.cytavel.allpay.sign.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 签约所需数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class SignContractBean : Serializable {
    /**
     * Stays RIDE when sceneType is absent from the source data.
     */
    var sceneType: String = "RIDE" //签约场景
    var businessType: String = ""//签约业务方编码
    var signChannel: String = ""//签约渠道 支付宝为 alipay_pfp  微信支付分为wxpayScore_pfp
    var creditModel: String = ""//授权模型
    var actionOrigin: String = ""//接入渠道 StandardCashier
    var memo = ""//签约描述

    /**
     * Unlike the other fields this one is nullable, so it may be null or empty.
     */
    var paySignOrderNo: String? = ""
    var needLoadingView = false//是否要展示加载框
}
