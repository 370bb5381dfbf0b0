/*
 * Builds HiUBT events for the standard cashier and sends each one through the private track
 * helper. Each public method picks an event type: a BasePointUbtEvent point, a PageViewEvent or
 * PageViewOutEvent, an ExposeEvent, or a ClickButtonEvent. It then chains putBusinessInfo calls,
 * mostly through the putRequest and putChannels extensions, which return the same event so the
 * chain continues. Nullable inputs become empty strings or false before they are put. Nothing here
 * keeps state, so callers pass the request, lists and view on each call.
 */
package com.cytavel.allpay.paycomponent.ubt

import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.view.StandardCashierView
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * Tracking of the standard cashier: page in and out, channel list load failure, the sign-pay,
 * "more channels" and balance-sign elements, confirm pay and result queries. Tracking never
 * breaks a payment: failures are swallowed.
 */
object StandardCashierTrack {
    /**
     * Every page, expose and click event built here uses this category and the page below, so all
     * of them land on one cashier page id.
     */
    private const val CATEGORY = "platform"
    private const val PAGE = "platform_standard_cashier"

    /**
     * Catches Exception only, so an Error thrown inside the tracker still propagates to the
     * caller.
     */
    private fun track(event: BaseUbtEvent) {
        try {
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
        }
    }

    /**
     * order_voucher_no joins the order guids with commas. For example, orders with guids A1 and B2
     * give "A1,B2", and a null payList gives an empty string.
     */
    private fun BaseUbtEvent.putRequest(request: StandardCashierRequest): BaseUbtEvent {
        putBusinessInfo("business_line_code", request.businessType)
        putBusinessInfo("business_scene", request.businessScene)
        putBusinessInfo("order_amount", request.payMoney)
        putBusinessInfo("order_voucher_no", request.payList?.joinToString(",") { it.guid } ?: "")
        return this
    }

    /**
     * Codes keep list order, and a null channelCode becomes an empty entry. For example, codes c1
     * and null give "c1,".
     */
    private fun BaseUbtEvent.putChannels(channelList: List<PayTypeBean>, moreChannelList: List<PayTypeBean>): BaseUbtEvent {
        putBusinessInfo("fund_channels", channelList.joinToString(",") { it.channelCode ?: "" })
        putBusinessInfo("fold_channels", moreChannelList.joinToString(",") { it.channelCode ?: "" })
        return this
    }

    @JvmStatic
    fun trackRequestGetPayChannelFail(request: StandardCashierRequest, code: Int, msg: String?) {
        // ErrorCode is sent as text, and a null msg becomes an empty string.
        track(BasePointUbtEvent("apmError_PayChannel", CATEGORY).putRequest(request)
            .putBusinessInfo("ErrorCode", code.toString())
            .putBusinessInfo("ErrorMsg", msg ?: ""))
    }

    @JvmStatic
    fun trackShowDialogEvent(
        show: Boolean, request: StandardCashierRequest, payTypeData: PayTypeData?,
        channelList: List<PayTypeBean>, moreChannelList: List<PayTypeBean>, view: StandardCashierView?
    ) {
        // show picks the page-in event, otherwise the page-out event; both carry the same request,
        // channel and sign fields.
        val event = if (show) PageViewEvent(CATEGORY, PAGE) else PageViewOutEvent(CATEGORY, PAGE)
        // sign_state falls back to "false" when there is no payTypeData, and sign_style is empty
        // when there is no view.
        track(event.putRequest(request).putChannels(channelList, moreChannelList)
            .putBusinessInfo("sign_state", (payTypeData?.signState ?: false).toString())
            .putBusinessInfo("sign_style", view?.getSignStyle() ?: ""))
    }

    @JvmStatic
    fun trackSignPayExposeOrClick(
        expose: Boolean, payClick: Boolean?, request: StandardCashierRequest, channel: PayTypeBean?,
        payTypeData: PayTypeData?, channelList: List<PayTypeBean>, moreChannelList: List<PayTypeBean>,
        view: StandardCashierView?
    ) {
        // Only a payClick of exactly true picks the pay text, so false and null both take the sign
        // text.
        val element = if (payClick == true) view?.getPayTextString() else view?.getSignTextString()
        // An expose names element sign_pay and carries that label. A click is named pay_button or
        // sign_button by the same payClick test, so a null payClick counts as the sign button.
        val event = if (expose) ExposeEvent(CATEGORY, PAGE, "sign_pay", element ?: "", 1)
        else ClickButtonEvent(CATEGORY, PAGE, if (payClick == true) "pay_button" else "sign_button")
        track(event.putRequest(request).putChannels(channelList, moreChannelList)
            .putBusinessInfo("channel", channel?.channelCode ?: "")
            .putBusinessInfo("switch_status", view?.getSwitchStatus() ?: "")
            .putBusinessInfo("activity_id", payTypeData?.marketingActivityId ?: ""))
    }

    @JvmStatic
    fun trackGetPayMsg(request: StandardCashierRequest, channelCode: String, channel: PayTypeBean) {
        // channel is the code the caller passes and main_channel is the bean's own code; both are
        // sent and they need not match.
        track(BasePointUbtEvent("platform_confirm_pay", CATEGORY).putRequest(request)
            .putBusinessInfo("channel", channelCode)
            .putBusinessInfo("main_channel", channel.channelCode ?: ""))
    }

    @JvmStatic
    fun trackMoreViewExposeOrClick(
        expose: Boolean, request: StandardCashierRequest, payTypeData: PayTypeData?,
        channelList: List<PayTypeBean>, moreChannelList: List<PayTypeBean>
    ) {
        // The expose carries the server's moreChannelTip, or an empty string without payTypeData;
        // the click carries no tip.
        val event = if (expose) ExposeEvent(CATEGORY, PAGE, "more_channel", payTypeData?.moreChannelTip ?: "", 1)
        else ClickButtonEvent(CATEGORY, PAGE, "more_channel")
        track(event.putRequest(request).putChannels(channelList, moreChannelList))
    }

    @JvmStatic
    fun trackBalanceSignExposeOrClick(
        expose: Boolean, request: StandardCashierRequest, payTypeData: PayTypeData?,
        channelList: List<PayTypeBean>, moreChannelList: List<PayTypeBean>
    ) {
        // The expose carries payTypeData's sceneType, empty when there is none; the click carries
        // only the request and channel lists.
        val event = if (expose) ExposeEvent(CATEGORY, PAGE, "balance_sign", payTypeData?.sceneType ?: "", 1)
        else ClickButtonEvent(CATEGORY, PAGE, "balance_sign")
        track(event.putRequest(request).putChannels(channelList, moreChannelList))
    }

    @JvmStatic
    fun trackBalanceSignResult(success: Boolean, balance: String?, request: StandardCashierRequest) {
        // result is the capitalised text True or False, unlike the lower-case "true"/"false" sent
        // as sign_state.
        track(BasePointUbtEvent("platform_balance_sign_result", CATEGORY).putRequest(request)
            .putBusinessInfo("result", if (success) "True" else "False")
            .putBusinessInfo("balance", balance ?: ""))
    }

    /**
     * One result query series ended: the api (scenario), the channel, how many retries it took,
     * whether it found the result, and how long it took in ms.
     */
    @JvmStatic
    fun trackResultInquireTime(scenario: String, busPayType: String?, attemptCount: Int, success: String, duration: String) {
        // Unlike the other events, this one carries no request fields; success and duration arrive
        // as text already formatted by the caller.
        track(BasePointUbtEvent("platform_result_inquire", CATEGORY)
            .putBusinessInfo("ApiName", scenario)
            .putBusinessInfo("fund_channels", busPayType ?: "")
            .putBusinessInfo("retry_count", attemptCount.toString())
            .putBusinessInfo("result", success)
            .putBusinessInfo("duration", duration))
    }
}
