/*
 * A LinearLayout cashier panel that inflates the payment dialog layout, lists pay channels through
 * a HelloPayTypeAdapter supplied from outside in a height-capped RecyclerView, and shows a submit
 * button plus an optional one-step signing area in a new style (sign button) or an old style (auth
 * row with switch or open button). setListAdapter must be called before load, because load does
 * nothing without an adapter. load resolves the style, possibly later through payWithSignHandler,
 * and then calls updateOneStepPaymentView. The checked adapter item, currentPayTypeBean and
 * isNewSignLayout are the shared state that the show, click and getter methods read. Callers react
 * through the public listener properties and read texts and switch state back through the getters.
 */
package com.cytavel.allpay.paycomponent.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.view.PayMaxHeightRecyclerView
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.ScreenUtils

class StandardCashierView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These strings are the return values of getSignStyle and getSwitchStatus, so callers compare
     * against these constants rather than booleans.
     */
    companion object {
        const val SIGN_STYLE_OLD = "OLD"
        const val SIGN_STYLE_NEW = "NEW"
        const val SIGN_STYLE_UN_KNOW = "UN_KNOW"

        const val SWITCH_STATUS_ON = "ON" //开
        const val SWITCH_STATUS_OFF = "OFF"//关
        const val SWITCH_STATUS_NONE = "NONE"//未开通
    }

    private var mAdapter: HelloPayTypeAdapter? = null
    var onWeChatPayScoreOpenClickListener: ((PayTypeBean) -> Unit)? = null
    /**
     * Replaced only when updateOneStepPaymentView receives a non-null item, so it keeps the last
     * channel passed in; the old-style show methods dereference it with !! and rely on it being
     * set before they run.
     */
    var currentPayTypeBean: PayTypeBean? = null
    /**
     * Receives the adapter and the footer's displayed text, called only after the footer has been
     * removed from the adapter.
     */
    var onMorePayChannelViewClickListener: ((HelloPayTypeAdapter, String) -> Unit)? = null//展开更多按钮点击
    /**
     * Fired each time updateOneStepPaymentView actually shows a signing view, never when the area
     * is hidden.
     */
    var signPayShowListener: ((PayTypeBean) -> Unit)? = null
    /**
     * Three states: null while the style is unresolved (signing area forced hidden), true for the
     * sign-button style, false for the auth-row style.
     */
    private var isNewSignLayout: Boolean? = null  //新样式签约or老样式
    var onCancelListener: (() -> Unit)? = null


    init {
        LayoutInflater.from(context).inflate(R.layout.pay_view_hellopay_dialog, this)
        findViewById<View>(R.id.cancelView).setOnClickListener {
            onCancelListener?.invoke()
        }
        // Toggles switchStates on the checked adapter item, but only while the switch icon is
        // shown (old Alipay style). The icon drawn is the one for the new value: if switchStates
        // was true, the closed icon is set and the flag becomes false.
        findViewById<RelativeLayout>(R.id.auth_layout).setOnClickListener {
            val payTypeBean = mAdapter?.data?.firstOrNull() { it.isCheck } ?: return@setOnClickListener
            if (findViewById<ImageView>(R.id.switch_auth_logo).visibility == View.GONE) return@setOnClickListener
            val isCheck = payTypeBean.switchStates
            findViewById<ImageView>(R.id.switch_auth_logo).setImageResource(if (isCheck) R.drawable.auth_closestatus_btn else R.drawable.auth_openstatus_btn)
            payTypeBean.switchStates = !isCheck
        }
        initRvAdapter()
        // Caps the list at 40% of the screen height, e.g. a 2000 px screen gives a maximum of 800
        // px.
        findViewById<PayMaxHeightRecyclerView>(R.id.mRv)?.setMaxHeight((ScreenUtils.getScreenHeight(context) * 0.4).toInt())
    }

    fun getListAdapter(): HelloPayTypeAdapter? {
        return mAdapter
    }

    fun setListAdapter(adapter: HelloPayTypeAdapter) {
        mAdapter = adapter
    }

    /**
     * Builds the "more channels" footer with no parent. An empty text falls back to the default
     * string, the red dot shows only when hasMoreDiscount is true, and the discount label is
     * cleared and hidden when empty.
     */
    private fun getMoreView(
        mContext: Context,
        hasMoreDiscount: Boolean,
        text: String?,
        moreDiscountText: String?
    ): View? {
        val view: View? =
            LayoutInflater.from(mContext).inflate(
                R.layout.pay_view_hello_pay_more_item_view,
                null
            )
        if (view != null) {
            val payTypeMoreTv = view.findViewById<TextView>(R.id.pay_type_more_tv)
            val payTypeMoreRedPointIv =
                view.findViewById<ImageView>(R.id.pay_type_more_red_point_iv)
            val moreDiscountTv = view.findViewById<TextView>(R.id.moreDiscountTv)
            payTypeMoreTv.text = if (text.isNullOrEmpty()) {
                mContext.getString(R.string.pay_type_defalut_more)
            } else {
                text
            }
            payTypeMoreRedPointIv.visibility =
                if (hasMoreDiscount) View.VISIBLE else View.GONE
            if (moreDiscountText.isNullOrEmpty()) {
                moreDiscountTv.text = ""
                moreDiscountTv.visibility = View.GONE
            } else {
                moreDiscountTv.text = moreDiscountText
                moreDiscountTv.visibility = View.VISIBLE
            }
        }
        return view
    }

    /**
     * 设置更多按钮
     */
    fun setMorePayChannelView(
        hasMoreDiscount: Boolean, text: String?, moreDiscountText: String?
    ) {
        val moreView = getMoreView(context, hasMoreDiscount, text, moreDiscountText)
        if (moreView != null) {
            // The footer is added to whatever adapter is set at this moment; with no adapter the
            // view is built but never attached.
            mAdapter?.addFooterView(moreView)
            moreView.setOnClickListener { view ->
                mAdapter?.let { adapter ->
                    if (adapter.footerLayoutCount > 0) {
                        adapter.removeFooterView(view)
                        onMorePayChannelViewClickListener?.let {
                            val text = view.findViewById<TextView>(R.id.pay_type_more_tv).text.toString()
                            it.invoke(adapter, text)
                        }
                    }
                }
            }
        }
    }


    private fun initRvAdapter() {
        // Disabling change animations makes item updates redraw in place instead of cross-fading
        // when the checked state changes.
        findViewById<PayMaxHeightRecyclerView>(R.id.mRv).layoutManager = LinearLayoutManager(context)
        val itemAnimator = findViewById<PayMaxHeightRecyclerView>(R.id.mRv).itemAnimator as SimpleItemAnimator?
        itemAnimator?.supportsChangeAnimations = false

    }


    fun load(
        businessType: String,
        hasSigned: Boolean,
        isDefaultOpenAgreement: Boolean,
        recommendAgreement: Int,
        selectedPosition: Int,
    ) {
        // With no adapter set, nothing happens here, not even the scroll. updateOneStepPaymentView
        // gets a null item, so it works on the currentPayTypeBean set earlier; if none was set,
        // both support flags read false and the signing area is hidden.
        mAdapter?.let {
            // 设置列表
            findViewById<PayMaxHeightRecyclerView>(R.id.mRv).adapter = it
            val payWithSignHandler = InitDataHolder.config?.paySwitchConfig?.payWithSignHandler
            // No configured handler means the old style is chosen at once.
            if (payWithSignHandler == null) {
                isNewSignLayout = false
                updateOneStepPaymentView(hasSigned, isDefaultOpenAgreement, recommendAgreement, null)
            } else {
                // The callback may run after load returns, so isNewSignLayout stays null and the
                // signing area hidden until it arrives; scrollToPosition below does not wait for
                // it.
                payWithSignHandler.verifySign(businessType) { newSign ->
                    Logger.d("StandardCashierView businessType:$businessType newStyle:$newSign")
                    isNewSignLayout = newSign
                    updateOneStepPaymentView(hasSigned, isDefaultOpenAgreement, recommendAgreement, null)
                }
            }
            scrollToPosition(selectedPosition)

        }
    }

    /**
     * 滚动到指定位置
     */
    fun scrollToPosition(selectedPosition: Int) {
        // Positions outside the list are ignored, e.g. with 3 items maxPosition is 2, so 3 is
        // skipped; an empty list gives -1 and rejects every position.
        if (selectedPosition < 0) return
        val maxPosition = (mAdapter?.data?.size ?: 0) - 1
        if (selectedPosition > maxPosition) return
        findViewById<PayMaxHeightRecyclerView>(R.id.mRv).scrollToPosition(selectedPosition)
    }

    /**
     * 一步支付view显示
     */
    fun updateOneStepPaymentView(
        hasSigned: Boolean,
        isDefaultOpenAgreement: Boolean,
        recommendAgreement: Int,
        payChannelItem: PayTypeBean?
    ) {
        // Decision order: remember a non-null item, hide while the style is unresolved or the user
        // has already signed, then choose by the current channel's Alipay agreement or WeChat
        // score support and by the style.
        payChannelItem?.let {
            currentPayTypeBean = it
        }

        if (isNewSignLayout == null) {
            hideSignLayout()
            return
        }
        if (hasSigned) {
            hideSignLayout()
            return
        }
        val isAlipay = currentPayTypeBean?.supportAgreement ?: false
        val isWechatScore = currentPayTypeBean?.supportWxpayScore ?: false
        if (isAlipay || isWechatScore) {
            var isaliOrWeChat = false
            // 先判断新签约SignType
            isNewSignLayout?.let { newStyle ->
                if (newStyle) {//新样式
                    // In the new style, an Alipay-capable channel with recommendAgreement 2 hides
                    // the area, even when it also supports WeChat score; any other case shows the
                    // sign button.
                    if (isAlipay && recommendAgreement == 2) {//不显示
                        hideSignLayout()
                    } else {
                        isaliOrWeChat = true
                        showNewStyle(currentPayTypeBean)
                    }
                } else {//老样式
                    // In the old style WeChat score support wins and shows the open-button row.
                    // Otherwise the channel is Alipay-only and is hidden when
                    // isDefaultOpenAgreement is true, else it gets the switch row.
                    when {
                        isWechatScore -> {
                            isaliOrWeChat = true
                            showOldWXSignView()
                        }
                        isWechatScore || isDefaultOpenAgreement -> {
                            hideSignLayout()
                        }
                        else -> {
                            isaliOrWeChat = true
                            showOldAliSignView()
                        }

                    }
                }
            }
            // The listener gets currentPayTypeBean, not the checked adapter item, and only when a
            // signing view was shown.
            if (isaliOrWeChat) {
                currentPayTypeBean?.let {
                    signPayShowListener?.invoke(it)
                }
            }
        } else {
            hideSignLayout()
        }

    }


    /**
     * Maps the tri-state style flag to the companion strings, with UN_KNOW while load has not
     * resolved it.
     */
    fun getSignStyle(): String {
        isNewSignLayout?.let {
            return if (it) {
                SIGN_STYLE_NEW
            } else {
                SIGN_STYLE_OLD
            }
        } ?: let {
            return SIGN_STYLE_UN_KNOW
        }
    }

    /**
     * 新样式:一步支付切换时设置签约状态
     */
    private fun updateSignBtnStyle(payChannelItem: PayTypeBean?) {
        // A null item leaves the button untouched. supportAgreement picks the Alipay background
        // and icon, otherwise the WeChat score ones; title and description are hidden when their
        // text is empty.
        payChannelItem ?: return
        findViewById<RelativeLayout>(R.id.signBtn).setBackgroundResource(
            if (payChannelItem.supportAgreement) R.drawable.allpay_selector_btn_b1_gg_radius_8
            else R.drawable.allpay_selector_btn_green_radius_8
        )
        findViewById<ImageView>(R.id.signIconIv).setImageResource(
            if (payChannelItem.supportAgreement) R.drawable.channel_sign_alipay_icon
            else R.drawable.channel_sign_wechat_score_icon
        )

        if (payChannelItem.signButtonTitle.isNullOrEmpty()) {
            findViewById<TextView>(R.id.signTitleTv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.signTitleTv).text = payChannelItem.signButtonTitle
            findViewById<TextView>(R.id.signTitleTv).visibility = View.VISIBLE
        }
        if (payChannelItem.agreementText.isNullOrEmpty()) {
            findViewById<RelativeLayout>(R.id.signDescLl).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.signDescTv).text = payChannelItem.agreementText
            findViewById<RelativeLayout>(R.id.signDescLl).visibility = View.VISIBLE
        }
    }

    /**
     * 新样式:一步支付切换时设置按钮状态
     */
    private fun updatePayBtnStyle(isGray: Boolean) {
        // isGray is true while the new-style sign button is shown: the pay button then takes a
        // gray background, dark text and the direct-pay label, while false gives the primary
        // background, white text and the go-to-pay label.
        findViewById<RelativeLayout>(R.id.pay_btn).setBackgroundResource(
            if (isGray) R.drawable.allpay_selector_btn_gray7_radius_8
            else R.drawable.allpay_selector_btn_b1_gg_radius_8
        )
        findViewById<TextView>(R.id.paySubmitTv).setTextColor(
            context.resources.getColor(if (isGray) R.color.color_5A6066 else R.color.color_W)
        )
        findViewById<TextView>(R.id.paySubmitTv).text =
            context.getString(if (isGray) R.string.pay_dialog_direct_pay else R.string.pay_dialog_go_to_pay)
    }


    /**
     * 设置支付按钮是否响应点击
     */
    fun setOnPayBtnClickListener(onPaySubmitListener: ((PayTypeBean) -> Unit)? = null) {
        findViewById<RelativeLayout>(R.id.pay_btn).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                // Nothing is submitted without an adapter, a listener or any items.
                if (mAdapter == null || null == onPaySubmitListener || mAdapter?.data.isNullOrEmpty()) return
                //1.主渠道
                val payTypeBean = mAdapter?.data?.firstOrNull { it.isCheck }

                // A checked main channel with no sub channels is submitted directly. Otherwise the
                // first item that has sub channels is used, which need not be the checked one, and
                // its checked sub channel is submitted; nothing is sent if either lookup finds
                // nothing.
                if (payTypeBean != null && payTypeBean.subChannelList.isNullOrEmpty()) {
                    onPaySubmitListener.invoke(payTypeBean)
                    return
                }
                //2.子渠道
                val subChannelBean = mAdapter?.data?.firstOrNull { !it.subChannelList.isNullOrEmpty() } ?: return
                val checkedSubChannel = subChannelBean.subChannelList?.firstOrNull { it.isCheck } ?: return
                onPaySubmitListener.invoke(checkedSubChannel)

            }
        })
    }

    /***
     * 设置签约按钮是否响应点击
     */
    fun setOnSignBtnClickListener(onSignBtnListener: ((PayTypeBean) -> Unit)? = null) {
        findViewById<RelativeLayout>(R.id.signBtn).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                Logger.d("StandardCashierView OnSignClick =====")
                if (mAdapter == null || null == onSignBtnListener || mAdapter?.data.isNullOrEmpty()) return
                // Passes the checked adapter item, not currentPayTypeBean, so the two can differ
                // if the selection changed without updateOneStepPaymentView being called.
                val curPayTypeBean = mAdapter?.data?.firstOrNull { it.isCheck }
                curPayTypeBean?.let {
                    onSignBtnListener.invoke(it)
                }
            }
        })
    }


    /**
     * 老样式,一步支付样式:支付宝签约
     */
    private fun showOldAliSignView() {
        // Old Alipay row: switch shown, open button hidden. setSwitchState also writes the state
        // back onto the checked adapter item, so the model and the icon start out in agreement.
        findViewById<RelativeLayout>(R.id.auth_layout)?.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.auth_layout)?.setBackgroundResource(
            R.drawable.pay_shape_bg_bottom_gray_radius_8
        )
        findViewById<RelativeLayout>(R.id.signBtn).visibility = View.GONE
        updatePayBtnStyle(false)
        findViewById<TextView>(R.id.auth_tv).text = currentPayTypeBean!!.agreementText
        findViewById<Button>(R.id.openBtn).visibility = View.GONE
        findViewById<ImageView>(R.id.switch_auth_logo).visibility = View.VISIBLE
        setSwitchState(currentPayTypeBean?.switchStates?:false)
        findViewById<ImageView>(R.id.auth_logo)?.let {
            it.visibility = View.VISIBLE
            // setSignIcon may hide auth_logo again when the channel has no icon URL.
            setSignIcon(currentPayTypeBean,it)
        }
    }

    /**
     * 老样式,一步支付样式:微信签约
     */
    private fun showOldWXSignView() {
        // Old WeChat score row: the switch is hidden, so clicks on auth_layout are ignored, and
        // the open button reports currentPayTypeBean as it is at click time.
        findViewById<RelativeLayout>(R.id.auth_layout)?.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.auth_layout)?.setBackgroundResource(
            R.drawable.pay_shape_bg_bottom_gray_radius_8
        )
        findViewById<RelativeLayout>(R.id.signBtn).visibility = View.GONE
        updatePayBtnStyle(false)
        findViewById<TextView>(R.id.auth_tv).text = currentPayTypeBean!!.agreementText
        findViewById<Button>(R.id.openBtn).visibility = View.VISIBLE
        findViewById<Button>(R.id.openBtn).setOnClickListener {
            currentPayTypeBean?.let {
                onWeChatPayScoreOpenClickListener?.invoke(it)
            }
        }
        findViewById<ImageView>(R.id.switch_auth_logo).visibility = View.GONE
        findViewById<ImageView>(R.id.auth_logo)?.let {
            it.visibility = View.VISIBLE
            // findViewById on the image view itself matches its own id, so this sets the fixed
            // WeChat score icon on auth_logo.
            it.findViewById<ImageView>(R.id.auth_logo)?.setImageResource(R.drawable.channel_wechat_score)
        }
    }


    /**
     * 设置一步支付文案
     */
    fun setTitle(title: String?, subTitle: String?) {
        // An empty title leaves the whole title area unchanged; a null subtitle keeps whatever
        // subtitle text was there before.
        if (title.isNullOrEmpty()) return
        findViewById<LinearLayout>(R.id.llTitleContainer).visibility = VISIBLE
        findViewById<View>(R.id.titleDivider).visibility = VISIBLE
        findViewById<View>(R.id.linView).visibility = GONE
        findViewById<TextView>(R.id.tvTitle).text = title
        subTitle?.let {
            findViewById<TextView>(R.id.tvSubTitle).text = it
        }

    }

    fun setTitleDiscountText(discount: String?) {
        findViewById<TextView>(R.id.youhui_title).apply {
            // Empty or null discount text clears and hides the label; otherwise it is shown.
            if (discount.isNullOrEmpty()) {
                text = ""
                visibility = GONE
            } else {
                text = discount
                visibility = VISIBLE
            }
        }

    }

    fun setPayBtnDiscountText(discount: String?) {
        findViewById<TextView>(R.id.youhui_tag).apply {
            // Same rule for the pay-button discount tag: empty hides it, any text shows it.
            if (discount.isNullOrEmpty()) {
                text = ""
                visibility = GONE
            } else {
                text = discount
                visibility = VISIBLE
            }
        }
    }


    /**
     * 设置支付金额
     */
    fun setPayPrice(payPrice: String) {
        // An empty amount is shown as "0", formatted through the price string resource.
        val price = if (payPrice.isEmpty()) "0" else payPrice
        findViewById<TextView>(R.id.payPriceTv).text = context.getString(R.string.pay_dialog_pay_price, price)
    }

    /**
     * 设置签约icon
     */
    private fun setSignIcon(item: PayTypeBean?,iconIv:ImageView) {
        // A missing or empty icon URL hides the image; otherwise Glide loads it into the view.
        val iconStr = item?.icon ?: ""
        if (!TextUtils.isEmpty(iconStr) && context != null) {
            Glide.with(context)
                .load(iconStr)
                .into(iconIv)
        } else {
            iconIv.visibility = View.GONE
        }
    }

    /**
     * 设置开关状态
     */
    private fun setSwitchState(status: Boolean) {
        // Updates the model flag first, then the icon, so getSwitchStatus and the icon agree.
        updateCurPayChannelSwitchState(status)
        findViewById<ImageView>(R.id.switch_auth_logo).setImageResource(if (status) R.drawable.auth_openstatus_btn else R.drawable.auth_closestatus_btn)
    }


    /**
     * 当前支付渠道开关状态
     */
    fun updateCurPayChannelSwitchState(status: Boolean) {
        // Does nothing when no item is checked.
        val payTypeBean = mAdapter?.data?.firstOrNull { it.isCheck } ?: return
        payTypeBean.switchStates=status
    }

    /**
     * 隐藏签约view
     */
    fun hideSignLayout() {
        // Hides both signing variants and restores the primary pay-button look.
        findViewById<RelativeLayout>(R.id.auth_layout).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.signBtn).visibility = View.GONE
        updatePayBtnStyle(false)
    }


    /**
     * 新样式签约view
     */
    private fun showNewStyle(payChannelItem: PayTypeBean?) {
        // The new style uses the sign button only; the auth row is hidden and the pay button turns
        // gray.
        findViewById<RelativeLayout>(R.id.signBtn).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.auth_layout).visibility = View.GONE
        updateSignBtnStyle(payChannelItem)
        updatePayBtnStyle(true)
    }

    fun getPayTextString(): String {
        return findViewById<TextView>(R.id.paySubmitTv)?.text?.toString() ?: ""
    }

    fun getSignTextString(): String {
        // Returns "title[description]" when the sign button is visible, e.g. "Open[Pay later]",
        // else the auth row text when that row is visible, else an empty string.
        return if (findViewById<RelativeLayout>(R.id.signBtn)?.isVisible() == true) {
            "${findViewById<TextView>(R.id.signTitleTv).text?.toString() ?: ""}[${findViewById<TextView>(R.id.signDescTv).text?.toString() ?: ""}]"
        } else {
            if (findViewById<RelativeLayout>(R.id.auth_layout)?.isVisible() == true) {
                findViewById<TextView>(R.id.auth_tv).text?.toString() ?: ""
            } else {
                ""
            }
        }
    }

    fun getSwitchStatus(): String {
        // NONE when the auth row or switch is missing or gone, which includes the new style and
        // the WeChat row; otherwise ON only when the checked item's switchStates is true.
        if (findViewById<RelativeLayout>(R.id.auth_layout) == null) return SWITCH_STATUS_NONE
        if (findViewById<RelativeLayout>(R.id.auth_layout)?.visibility == View.GONE) return SWITCH_STATUS_NONE
        if (findViewById<ImageView>(R.id.switch_auth_logo) == null) return SWITCH_STATUS_NONE
        if (findViewById<ImageView>(R.id.switch_auth_logo)?.visibility == View.GONE) return SWITCH_STATUS_NONE
        return if (mAdapter?.data?.firstOrNull { it.isCheck }?.switchStates == true) SWITCH_STATUS_ON else SWITCH_STATUS_OFF
    }

    /**
     * 用于控制整个一步支付view的显示
     */
    fun setOneStepPaymentViewVisible(visible: Boolean){
        // Does nothing while the style is unresolved. In the new style showing the sign button
        // also grays the pay button; in the old style the pay button always stays primary.
        isNewSignLayout?.let { newStyle->
            if (newStyle) {
                findViewById<RelativeLayout>(R.id.signBtn).visibility = if (visible) View.VISIBLE else View.GONE
                updatePayBtnStyle(visible)
            }else{
                findViewById<RelativeLayout>(R.id.auth_layout).visibility = if (visible) View.VISIBLE else View.GONE
                updatePayBtnStyle( false)
            }
        }
    }


    /**
     * 设置支付按钮可用
     */
    fun setSubmitBtnEnable(enabled: Boolean) {
        // The text color follows the sign button's visibility, so the gray pay button keeps dark
        // or light-gray text while the primary one stays white either way.
        findViewById<RelativeLayout>(R.id.pay_btn).isEnabled = enabled
        findViewById<TextView>(R.id.paySubmitTv)
            .setTextColor(context.resources.getColor(
                if (enabled) { if (findViewById<RelativeLayout>(R.id.signBtn).isVisible()) R.color.color_5A6066 else R.color.color_W }
                else {if (findViewById<RelativeLayout>(R.id.signBtn).isVisible()) R.color.color_BCC4CC else R.color.color_W}
            ))
    }

    /**
     * 设置签约view可用
     */
    fun setSignEnable(enabled: Boolean) {
        // Title and description use white when enabled and light gray when disabled.
        findViewById<RelativeLayout>(R.id.signBtn).isEnabled = enabled
        findViewById<TextView>(R.id.signTitleTv)
            .setTextColor(context.resources.getColor(
                    if (enabled) R.color.color_W else R.color.color_BCC4CC)                  )
        findViewById<TextView>(R.id.signDescTv)
            .setTextColor(context.resources.getColor(
                    if (!enabled) R.color.color_BCC4CC else R.color.color_W)                )
    }

    /**
     * 设置微信支付分开通按钮是否可用
     */
    fun setWxScoreOpenBtnEnable(enabled: Boolean) {
        // Applies only while the auth row is visible; the open button is shown only if the checked
        // item supports WeChat score, and its color follows the enabled flag.
        if (!findViewById<RelativeLayout>(R.id.auth_layout).isVisible()) return
        val wxScoreBean = mAdapter?.data?.firstOrNull { it.isCheck && it.supportWxpayScore }
        findViewById<Button>(R.id.openBtn).visibility = if (wxScoreBean == null) View.GONE else View.VISIBLE
        findViewById<Button>(R.id.openBtn).isEnabled = enabled
        findViewById<Button>(R.id.openBtn).setTextColor(context.resources.getColor(
            if (enabled) R.color.color_blue else R.color.color_666666
        ))

    }


    /**
     * Only VISIBLE counts; INVISIBLE and GONE both return false.
     */
    private fun View.isVisible() = visibility == View.VISIBLE


}
