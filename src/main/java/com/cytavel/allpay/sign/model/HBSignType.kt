/*
 * Maps each password-free payment signing method to the channel string that HBSignModuleFactoryKt
 * matches on.
 */
package com.cytavel.allpay.sign.model

/**
 * 免密支付的签约方式
 */
enum class HBSignType(val type: String) {
    SIGN_CHANNEL_ALI("alipay_pfp"),//支付宝授权免密付
    SIGN_CHANNEL_WECHAT_SCORE("wxpayScore_pfp"),//微信授权免密付
    SIGN_ZHI_MA_PAY_AFTER_USE("ZHIMA_PAYAFTERUSE"),//芝麻免密付
    BALANCE("settle_balance")//余额支付
}
