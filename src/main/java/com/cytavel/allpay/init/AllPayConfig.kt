/*
 * Mutable settings object gathering identity strings, an enabled flag and pluggable providers for
 * networking, location, login, balance, scheme payment, switches, toasts and cross-view holding;
 * every property defaults to empty, true or null, so callers assign what they need.
 */
package com.cytavel.allpay.init

import retrofit2.Retrofit

class AllPayConfig {
    /**
     * 业务id
     */
    var appId: String = ""

    /**
     * 商户id
     */
    var merchantId: String = ""

    /**
     * 渠道类型
     */
    var channelId: String = ""

    /**
     * 渠道版本
     */
    var clientVersion: String = ""

    /**
     * 设备id
     */
    var deviceId: String = ""

    /**
     * sessionToken,标识用户的登录态
     */
    var sessionToken: String = ""

    /**
     * userId,支付用户id
     */
    var userId: String = ""

    var enabled: Boolean = true
    /**
     * Holds a Retrofit instance passed in, not one built by this class.
     */
    var retrofit: Retrofit? = null//共用网络框架
    var locationInfo: IAllPayLocationInfo? = null//提供位置信息
    var authInfo: IAllPayAuthInfo? = null//提供登录运行所需的数据
    var balanceInfo: IAllPayBaIanceInfo? = null//平台余额信息
    var schemePayConfig: SchemePayConfig? = null//提供Scheme支付依赖信息
    var paySwitchConfig: PaySwitchConfig? = null//支付开关配置
    var toastMsgListener: IToastMsgListener? = null//提供Toast展示回调
    var crossViewHolder: ICrossViewHolder? = null//跨视图持有者
}
