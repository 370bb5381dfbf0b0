package com.cytavel.allpay.sign.model

/**
 * The channels a pay-without-password contract can be signed on.
 */
enum class HBPFPSignChannel(val type: String) {
    ALI("alipay_pfp"),
    WECHAT_SCORE("wxpayScore_pfp")
}
