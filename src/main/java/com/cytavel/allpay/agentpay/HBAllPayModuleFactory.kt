/*
 * Picks the pay module for a payment channel code. createPayModule compares the code with
 * PayTypeEnum channelCode values, group by group, and returns a new module bound to the given
 * Activity. The first group that matches wins. A code outside every group, including null, gets
 * null. The returned BasePayModule still needs its bundle, and usually its listeners, set before
 * start runs a payment.
 */
package com.cytavel.allpay.agentpay

import android.app.Activity

import com.cytavel.allpay.agentpay.balance.HBBalancePayModule
import com.cytavel.allpay.agentpay.base.BasePayModule
import com.cytavel.allpay.agentpay.common.HBCommonPayModule
import com.cytavel.allpay.agentpay.common.HbCommonDCEPPayModule
import com.cytavel.allpay.agentpay.payali.HBAliIPayModule
import com.cytavel.allpay.agentpay.payboc.HBBOCPayModule
import com.cytavel.allpay.agentpay.payccbrmb.HBCCBRMBPayModule
import com.cytavel.allpay.agentpay.paycmb.HBCMBPayModule
import com.cytavel.allpay.agentpay.paycmbc.HBCMBCPayModule
import com.cytavel.allpay.agentpay.paywx.HBWXPayModule
import com.cytavel.allpay.agentpay.paywxminiprogram.HBWxMiniProgramPayModule
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum

object HBAllPayModuleFactoryKt {

    @JvmStatic
    fun createPayModule(mActivity: Activity, payChannel: String?): BasePayModule? {
        // All six ALI and HUABEI codes share HBAliIPayModule.
        if (payChannel == PayTypeEnum.ALI_PAY.channelCode
            || payChannel == PayTypeEnum.HUABEI_PAY.channelCode
            || payChannel == PayTypeEnum.HUABEIPRE_PAY.channelCode
            || payChannel == PayTypeEnum.ALI_NO_PWD_PAY.channelCode
            || payChannel == PayTypeEnum.HUABEI_MONTH_PAY.channelCode
            || payChannel == PayTypeEnum.HUABEI_AUTO_PAY.channelCode
        ) {
            return HBAliIPayModule(mActivity)
        } else if (payChannel == PayTypeEnum.WECHAT_PAY.channelCode
            || payChannel == PayTypeEnum.WECHAT_NO_PWD_PAY.channelCode) {
            return HBWXPayModule(mActivity)
        } else if (payChannel == PayTypeEnum.WECHAT_MINI_PROGRAM.channelCode
            || payChannel == PayTypeEnum.WECHAT_BAOFU_PAY.channelCode) {
            return HBWxMiniProgramPayModule(mActivity)
        } else if (payChannel == PayTypeEnum.CMBC_BANK_PAY.channelCode
            || payChannel == PayTypeEnum.CMBC_BANK_INSTALLMENT_PAY.channelCode
        ) {
            return HBCMBCPayModule(mActivity)
        } else if (payChannel == PayTypeEnum.BOC_BANK_PAY.channelCode) {
            return HBBOCPayModule(mActivity)
        } else if (payChannel == PayTypeEnum.CCB_RMB_PAY.channelCode) {
            return HBCCBRMBPayModule(mActivity)
        } else if (payChannel == PayTypeEnum.CMB_PAY.channelCode) {
            return HBCMBPayModule(mActivity)
        } else if (payChannel == PayTypeEnum.BCM_RMB_PAY.channelCode
            || payChannel == PayTypeEnum.CCB_DC_PAY.channelCode
        ) {
            // These two codes go to HbCommonDCEPPayModule, which settles the payment by reading
            // the pre-order status or polling the order status.
            return HbCommonDCEPPayModule(mActivity)
        } else if (payChannel == PayTypeEnum.BALANCE_PAY_020.channelCode
            ||payChannel == PayTypeEnum.ALL_BALANCE_PAY.channelCode
            ||payChannel == PayTypeEnum.BALANCE_PAY.channelCode
        ) {
            return HBBalancePayModule(mActivity)
        } else if (payChannel == PayTypeEnum.CCB_BANK_PAY.channelCode
            || payChannel == PayTypeEnum.ABC_BANK_PAY.channelCode
            || payChannel == PayTypeEnum.SPDB_PAY.channelCode
            || payChannel == PayTypeEnum.CUQ_PAY.channelCode
        ) {
            return HBCommonPayModule(mActivity)
        }
        // Any new PayTypeEnum entry needs a branch above before this factory can return a module
        // for it.
        return null
    }
}
