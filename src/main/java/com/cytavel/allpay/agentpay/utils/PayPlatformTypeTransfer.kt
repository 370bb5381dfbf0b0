/*
 * Maps a payment channel code to a platform name, with several channels sharing one name, and
 * returns null for codes it does not list.
 */
package com.cytavel.allpay.agentpay.utils

import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum.*

/**
 * 支付类型类型转换
 * channelCode  ---->    platfromCode
 * */
object PayPlatformTypeTransfer {
    @JvmStatic
    fun mapChannelToPlatform(channelCode: String?):String? {

        // Each branch compares the input by equality with enum channelCode values, and the first
        // match wins.
        return when (channelCode) {
            ALI_PAY.channelCode, HUABEI_PAY.channelCode, HUABEIPRE_PAY.channelCode, ALI_NO_PWD_PAY.channelCode, HUABEI_MONTH_PAY.channelCode, HUABEI_AUTO_PAY.channelCode -> "ALIPAY"
            WECHAT_PAY.channelCode, WECHAT_NO_PWD_PAY.channelCode -> "WECHAT"
            // The mini-program channel and WECHAT_BAOFU_PAY both map here rather than to "WECHAT".
            WECHAT_MINI_PROGRAM.channelCode, WECHAT_BAOFU_PAY.channelCode -> "WE_CHAT_MINI_PROGRAM"
            CCB_RMB_PAY.channelCode, CCB_BANK_PAY.channelCode -> "CCB_PAY"
            CMBC_BANK_INSTALLMENT_PAY.channelCode, CMBC_BANK_PAY.channelCode -> "CMBC_PAY"
            BOC_BANK_PAY.channelCode -> "BOC_PAY"
            CMB_PAY.channelCode -> "CMB_PAY"
            ABC_BANK_PAY.channelCode -> "ABC_PAY"
            SPDB_PAY.channelCode -> "SPDB_PAY"
            CUQ_PAY.channelCode -> "CUQP_PAY"
            else -> null
        }
    }
}
