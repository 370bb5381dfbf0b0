/*
 * Picks the signing module for a channel string by matching HBSignType values: WeChat score gives
 * HBWXSignModule, Alipay gives HBAliSignModule, Zhima gives HBZhiMaSignModule and balance gives
 * HBBalanceSignModule; any other string returns null.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity

import com.cytavel.allpay.sign.model.HBSignType

object HBSignModuleFactoryKt {

    @JvmStatic
    fun create(mActivity: Activity, channel: String): BaseSignModule? {
        return when (channel) {
            HBSignType.SIGN_CHANNEL_WECHAT_SCORE.type -> {
                HBWXSignModule(mActivity)
            }
            HBSignType.SIGN_CHANNEL_ALI.type -> {
                HBAliSignModule(mActivity)
            }
            HBSignType.SIGN_ZHI_MA_PAY_AFTER_USE.type -> {
                HBZhiMaSignModule(mActivity)
            }
            HBSignType.BALANCE.type -> {
                HBBalanceSignModule(mActivity)
            }
            else -> {
                null
            }
        }
    }
}
