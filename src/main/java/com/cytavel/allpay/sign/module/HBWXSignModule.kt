/*
 * Signs through the WeChat SDK: canStart() checks that the app is installed and, for the score
 * channel, that its supported API level is high enough, then sign() sends one request chosen by
 * channel. The score channel opens business view wxpayScoreEnable with signParams as
 * apply_permissions_token; any other channel opens a business web view of type 12 with signParams
 * as pre_entrustweb_id.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity

import com.hello.pet.R
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.sign.model.HBSignType
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.util.HashMap

class HBWXSignModule(var activity: Activity) : BaseSignModule() {

    private val api: IWXAPI = WXAPIFactory.createWXAPI(activity, InitDataHolder.config?.clientVersion)

    /**
     * Each refusal here calls onFail with -1001 and a localized message, so the caller learns why
     * start() did nothing.
     */
    override fun canStart(): Boolean {
        val isWXAppInstalled = api.isWXAppInstalled
        if (!isWXAppInstalled) {
            listener?.onFail(-1001, activity.getString(R.string.pay_wx_app_not_install))
            return false
        }
        // Channels other than the score channel skip the version check and fall back to the base
        // rule.
        val wxSdkVersion = api.wxAppSupportAPI
        if (channel == HBSignType.SIGN_CHANNEL_WECHAT_SCORE.type) {
            if (wxSdkVersion < 0x25020500) {
                listener?.onFail(-1001, activity.getString(R.string.pay_wx_app_version_low_tips))
                return false
            }
            return true
        }
        return super.canStart()
    }

    override fun sign() {
        val req: BaseReq
        if (channel == HBSignType.SIGN_CHANNEL_WECHAT_SCORE.type) {
            val launchMiniProgramReq = WXOpenBusinessView.Req()
            launchMiniProgramReq.businessType = "wxpayScoreEnable"
            launchMiniProgramReq.query = "apply_permissions_token=$signParams"
            launchMiniProgramReq.extInfo = "{\"miniProgramType\": 0}"
            req = launchMiniProgramReq
        } else {
            val launchMiniProgramReq = WXOpenBusinessWebview.Req()
            launchMiniProgramReq.businessType = 12
            val queryInfo = HashMap<String, String>()
            queryInfo["pre_entrustweb_id"] = signParams
            launchMiniProgramReq.queryInfo = queryInfo
            req = launchMiniProgramReq
        }
        api.sendReq(req)
    }
}
