/*
 * Loads a list of payment channels over the network, shows them in a list with optional folded
 * extras, and tracks which channel the user has picked, including sub-channel and installment
 * rows. The flow is load, then setPayParams and realLoad; the request runs on the IO scheduler and
 * its result comes back on the main thread. On success, showChannel fills the shown and folded
 * lists through PayChannelDataTransfer and picks the selected channel, then setSignState redraws
 * the sign bar. Click handlers share state: curSelectType, lastCheckIndex and the beans' isCheck
 * flags. getCurrentChannel reads that state to choose the channel code and whether signing is
 * used.
 */
package com.cytavel.allpay.view

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.net.PayComponetService
import com.cytavel.allpay.paycomponent.PayChannelDataTransfer
import com.cytavel.allpay.paycomponent.helper.PayTypeListRequestHelper
import com.cytavel.allpay.paycomponent.listener.OnChannelLoadCallback
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.PayModel
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.utils.DeviceUtils
import com.cytavel.networking.http.core.callback.ApiObserver
import com.hello.pet.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.all_pay_channel_view.view.*

/**
 * 1. 展示支付渠道
 * 2. 管理支付渠道选中状态
 */
class PayChannelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Values for mLoadState. FINISH and PAGE_INIT are both 0, so load only tells LOADING apart
    // from every other state.
    companion object {
        const val PAGE_INIT = 0
        const val LOADING = 1
        const val FINISH = 0
    }

    // Set only through setPayParams. realLoad needs its orders to send a request; its amount feeds
    // the balance check on row clicks and fillChannels.
    private var mPayParams: PayModel? = null
    // Called from checkActivityClose when a response arrives after the hosting Activity is
    // finishing or destroyed.
    var onLoadActivityFinishListener: (() -> Unit)? = null
    // Holds the last successful response and is never cleared on failure. While it is null,
    // setSignState hides the sign bar.
    private var mPayChannelInfo: PayTypeData? = null
    var onChannelLoadCallback: OnChannelLoadCallback? = null
    // Channels kept behind the rlMore row. They are appended to the adapter only when that row is
    // clicked.
    private val mFoldPayTypeDatas = mutableListOf<PayTypeBean>()
    // Rows handed to the adapter by showChannel. getShowChannelList returns this same list, so
    // callers see it cleared and refilled on each load.
    private val mShowPayTypeDatas = mutableListOf<PayTypeBean>()
    // Starts empty; rows arrive only when showChannel calls setNewData.
    private var mAdapter = PayChannelAdapter(mutableListOf())
    var onMoreListShow: ((payChannelInfo: PayTypeData?) -> Unit)? = null
    var onMoreBtnClick: ((payChannelInfo: PayTypeData?) -> Unit)? = null
    var onWeChatPayScoreOpenClickListener: ((businessType: String?, sceneType: String?, originalOrderNo: String?, productCode: String?, channelData: PayTypeData?) -> Unit)? =
        null
    // Becomes true on the first rlMore click and is never reset. It is passed to fillChannels on
    // later loads.
    private var isClickedExpand = false
    private var mLoadState = PAGE_INIT
    // The chosen bean, read by setSignState and getCurrentChannel. After a sub-channel click it
    // holds the sub-channel bean, not a row of the adapter.
    private var curSelectType: PayTypeBean? = null

    /**
     * 默认支付类型
     */
    private var defaultChannelSetting: String? = ""

    /**
     * 最后一个选中的渠道 index ，默认 -1，即不选中
     */
    private var lastCheckIndex = -1

    // Non-Activity contexts always give false. Response handlers return early on true, so no view
    // is touched for a closing screen.
    private fun checkActivityClose(): Boolean {
        val activity = context
        if (activity is Activity) {
            val activityEx = activity as? Activity ?: return false
            if (activityEx.isFinishing || activityEx.isDestroyed) {
                onLoadActivityFinishListener?.invoke()
                return true
            }
        }
        return false
    }

    // Inflation must come before initRecyclerView because the synthetic channelListView is looked
    // up in the inflated layout.
    init {
        LayoutInflater.from(context).inflate(R.layout.all_pay_channel_view, this)
        initRecyclerView()
        // The "more" row hides itself and appends the folded channels. lastCheckIndex is then
        // recomputed over the full adapter list, since the checked row may be among the appended
        // ones.
        findViewById<View>(R.id.rlMore).setOnClickListener {
            isClickedExpand = true
            findViewById<View>(R.id.rlMore).visibility = View.GONE
            mAdapter.addData(mFoldPayTypeDatas)
            lastCheckIndex = PayChannelDataTransfer.getCheckedIndex(mAdapter.data)
            onMoreBtnClick?.invoke(mPayChannelInfo)
        }
        // Flips switchStates on the selected bean only. setSignState redraws the switch icon, and
        // getCurrentChannel later reads the flag to pick the agreement channel code.
        findViewById<ImageView>(R.id.iv_switch).setOnClickListener {
            curSelectType?.let {
                it.switchStates = !it.switchStates
                setSignState()
            }
        }
        lastCheckIndex = -1
    }

    // A non-blank userName always wins and shows the fixed WeChat score icon. Otherwise the icon
    // URL is loaded through Glide, or the view is hidden when the URL is empty.
    private fun getItemIcon(item: PayTypeBean, iconIv: ImageView) {
        item.userName?.let {
            if (it.isNotBlank()) {
                iconIv.setImageResource(R.drawable.channel_wechat_score)
                return
            }
        }

        if (!TextUtils.isEmpty(item.icon) && context != null) {
            Glide.with(context).load(item.icon).into(iconIv)
        } else {
            iconIv.visibility = View.GONE
        }
    }

    private fun initRecyclerView() {
        channelListView.adapter = mAdapter
        channelListView.layoutManager = LinearLayoutManager(context)
        channelListView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                // Adds a 12dp top gap to every row except the one at layout position 0.
                if (parent.getChildLayoutPosition(view) != 0) {
                    outRect.top = DeviceUtils.dp2px(this@PayChannelView.context, 12f)
                }
            }
        })
        (channelListView.itemAnimator as SimpleItemAnimator?)?.run {
            // With change animations off, notifyItemChanged redraws a row without the default
            // cross-fade when its check state flips.
            supportsChangeAnimations = false
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val clickItem = mAdapter.data[position]

            //如果余额不够的话, 不支持选中，也不展开
            if (clickItem.isBalanceChannel()) {
                // A missing order amount or account balance is treated as "0" before the
                // isBalanceEnough check. When that check returns false, the click is dropped.
                val balanceStr = mPayParams?.amount ?: "0"
                val accountStr = clickItem.accountBalance ?: "0"
                if (!PayChannelDataTransfer.isBalanceEnough(balanceStr, accountStr)) {
                    return@setOnItemClickListener
                }
            }
            //查找带二级渠道的花呗 item
            var subChannelHBIndex = -1
            // Only the first row with a non-empty subChannelList is treated as the sub-channel
            // parent; later such rows are handled as ordinary rows.
            var subChannelHBItemData =
                mAdapter.data.firstOrNull { !it.subChannelList.isNullOrEmpty() }

            if (subChannelHBItemData != null) {
                subChannelHBIndex = mAdapter.data.indexOf(subChannelHBItemData)

                //点击情况为一级渠道时候判断
                if (position == subChannelHBIndex) {
                    // A parent-row click never selects the parent. It toggles isSubChannelShow
                    // only while none of its sub-channels is checked; if one is checked, the click
                    // does nothing.
                    val subChannelCheckedItemData =
                        subChannelHBItemData.subChannelList!!.firstOrNull { it.isCheck }

                    if (subChannelCheckedItemData == null) {
                        //二级渠道都未选中的时候才能展开或收起
                        if (mAdapter.data[position].isSubChannelShow) {
                            //已经展开的花呗需要收起
                            mAdapter.data[position].isSubChannelShow = false
                            mAdapter.notifyItemChanged(position)

                        } else {
                            //收起状态下展开花呗
                            mAdapter.data[position].isSubChannelShow = true
                            mAdapter.notifyItemChanged(position)
                        }
                    }
                    //逻辑到这里操作结束需要返回
                    return@setOnItemClickListener
                }

            }

            //符合白条渠道时
            val fqInfos = clickItem.fqInfos
            // Installment rows are not selected from here. Their selection arrives through
            // onHuaBeiChannelItemClickListener and onFqInfoItemClick.
            if (!fqInfos.isNullOrEmpty()) {
                //不选中该item
                return@setOnItemClickListener
            }

            // Clicking the channel that is already selected only redraws the sign bar, so no
            // exposure callback fires for a repeat click.
            var needFireExpose = false
            //仅在切换渠道时才会触发 channel 回调
            if (curSelectType?.channelCode != clickItem.channelCode) {
                //更改 adapter 的值， curSelectType 的值
                clickItem.isCheck = true
                // The previous selection is unchecked and its installment options cleared before
                // curSelectType is replaced; otherwise two rows would show as checked.
                curSelectType?.isCheck = false
                //普分白条取消其选中的 info
                curSelectType?.fqInfos?.forEach { it.selected = false }
                // A full refresh is used because both the old and the new checked rows change.
                mAdapter.notifyDataSetChanged()
                curSelectType = clickItem

                //花呗二级渠道的选中状态变为未选中
                if (subChannelHBItemData != null) {
                    // Choosing a main channel clears any checked sub-channel under the parent row,
                    // then redraws that parent row.
                    subChannelHBItemData.subChannelList?.forEach {
                        it.isCheck = false
                    }
                    mAdapter.notifyItemChanged(subChannelHBIndex)
                }
                lastCheckIndex = position
                needFireExpose = true
            }
            setSignState()
            if (needFireExpose) {
                onChannelExpose?.invoke(mPayChannelInfo)
            }
        }
        // The adapter passes the clicked sub-channel bean and a position, which
        // onSubChannelItemOnClick records as the parent row index.
        mAdapter.onSubChannelItemClickListener = { clickItem, subChannelPosition ->
            //花呗二级渠道的点击
            onSubChannelItemOnClick(mAdapter, clickItem, subChannelPosition)
        }

        //分期渠道的点击
        mAdapter.onHuaBeiChannelItemClickListener = { subChannelPosition ->
            onFqInfoItemClick(mAdapter, subChannelPosition)
        }
    }

    // Handles installment-row clicks, where the position is an index into adapter.data and must be
    // in range. The previous row is cleared only when the recorded index differs from the clicked
    // one. For example, with lastCheckIndex 2, clicking row 4 unchecks row 2, checks row 4 and
    // fires exposure; clicking row 4 again fires nothing.
    private fun onFqInfoItemClick(
        adapter: PayChannelAdapter,
        fqInfosPosition: Int,
    ) {
        var fireChanged = false

        //取消之前选中渠道的选中状态
        val lastChooseItemIndex = lastCheckIndex
        // With no valid previous index (for example -1), fireChanged stays false, so no
        // exposure fires.
        if (lastChooseItemIndex >= 0 && lastChooseItemIndex <= adapter.data.size - 1) {
            if (lastCheckIndex != fqInfosPosition) {
                val lastChosenChannel = adapter.data[lastCheckIndex]
                lastChosenChannel.isCheck = false
                lastChosenChannel.fqInfos?.forEach { it.selected = false }
                fireChanged = true
            }
        }
        // Recorded even when there was no valid previous row, so the next click compares against
        // this row.
        lastCheckIndex = fqInfosPosition

        //花呗 item 操作
        adapter.data.find { !it.subChannelList.isNullOrEmpty() }?.run {
            //二级渠道全部改为未选中状态
            subChannelList?.forEach {
                // Sub-channel checks are cleared so that an installment row and a sub-channel are
                // never checked together.
                it.isCheck = false
            }
        }
        //选中点击的渠道
        val itemData = adapter.data[fqInfosPosition]
        itemData.isCheck = true
        adapter.notifyDataSetChanged()


        curSelectType = itemData
        // Hides the sign bar directly instead of going through setSignState, so the bar stays
        // hidden even if the row supports signing.
        setOneStepPaymentViewVisible(false)

        if (fireChanged) {
            onChannelExpose?.invoke(mPayChannelInfo)
        }
    }

    private fun onLoadFinish() {
        mLoadState = FINISH
    }

    private fun onLoading() {
        mLoadState = LOADING
    }

    /**
     * 花呗item 的选中操作,该方法是花呗渠道的二级菜单的点击事件
     */
    private fun onSubChannelItemOnClick(
        adapter: PayChannelAdapter,
        curSelectType: PayTypeBean,
        parentIndex: Int
    ) {

        // Handles a sub-channel pick: it unchecks whatever row lastCheckIndex points at, hides the
        // sign bar, and records the sub-channel bean and its parent index. Exposure fires on every
        // such click, including a repeat pick. The sub-channel's own isCheck is not set here.
        val lastChooseItemIndex = lastCheckIndex
        // Sub-channel clicks are ignored while the recorded row index is past the end of the list.
        if (lastChooseItemIndex > adapter.data.size - 1) return
        // getOrNull also covers negative indexes such as -1, so the first pick unchecks nothing.
        val itemData = adapter.data.getOrNull(lastChooseItemIndex)
        //取消之前选中渠道的选中状态
        itemData?.isCheck = false
        //普分白条取消其选中的 info
        itemData?.fqInfos?.forEach { it.selected = false }
        if (itemData != null) adapter.notifyItemChanged(lastCheckIndex)
        setOneStepPaymentViewVisible(false)
        //更新选中的 item 与其所在的一级 index
        this.curSelectType = curSelectType
        this.lastCheckIndex = parentIndex
        onChannelExpose?.invoke(mPayChannelInfo)
    }

    private fun realLoad() {
        // Without orders no request is sent.
        val orders = mPayParams?.orders ?: return
        var displayModeEnum = DisplayModeEnum.NORMAL
        var isNetHasProduct: String? = null
        if (!mPayParams?.extras.isNullOrEmpty()) {
            // The displayMode entry must be a DisplayModeEnum or null; any other type makes the
            // cast throw. A missing key falls back to NORMAL.
            displayModeEnum =
                (mPayParams!!.extras?.get("displayMode") as DisplayModeEnum?) ?: DisplayModeEnum.NORMAL
            isNetHasProduct = mPayParams!!.extras?.get("isNetHasProduct") as String?
        }
        HelloAllPayNetClient.create(PayComponetService::class.java).getPayTypeList(
            PayTypeListRequestHelper.createOrderListRequest(
                context,
                mPayParams?.businessType,
                mPayParams?.scene,
                orders,
                defaultChannelSetting,
                mPayParams?.useClientBizType,
                displayModeEnum,
                isNetHasProduct
            )
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<PayTypeData>() {
                // Unlike the other handlers, this one does not check checkActivityClose or call
                // onLoadFailed; it goes straight to the default channel list.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    onLoadFinish()
                    showDefaultChannel()
                }

                override fun onApiFailed(errorCode: Int, errorMessage: String?) {
                    super.onApiFailed(errorCode, errorMessage)
                    if (checkActivityClose()) {
                        return
                    }
                    // The failure callback fires before the load state resets. For error 4005 the
                    // list keeps whatever it showed before.
                    onChannelLoadCallback?.onLoadFailed(errorCode, errorMessage ?: "")
                    onLoadFinish()
                    //4005 时不展示默认渠道
                    if (4005 == errorCode) {
                        return
                    }
                    showDefaultChannel()
                }

                override fun onApiSuccess(data: PayTypeData) {
                    super.onApiSuccess(data)
                    if (checkActivityClose()) {
                        return
                    }
                    onLoadFinish()
                    // Both lists are cleared before showChannel refills them; otherwise rows from
                    // the previous load would be appended again.
                    resetData()
                    // Stored before showChannel because showChannel reads moreChannelTip and
                    // hasActivityPop from this field, not from its argument.
                    mPayChannelInfo = data
                    showChannel(mPayChannelInfo)
                    // Runs after showChannel has chosen curSelectType, so the sign bar matches the
                    // new selection.
                    setSignState()
                    onChannelLoadCallback?.onLoadSuccess(mPayChannelInfo)
                }
            })
    }

    private fun resetData() {
        mFoldPayTypeDatas.clear()
        mShowPayTypeDatas.clear()
    }

    private fun setCurPayStates(switchStates: Boolean) {
        mAdapter.data?.forEach {
            if (it.isCheck) {
                it.switchStates = switchStates
            }
        }
    }

    /**
     * 设置支付数据
     * @param payParams PayModel
     */
    private fun setPayParams(payParams: PayModel) {
        mPayParams = payParams
        // A missing amount is passed to the adapter as "0".
        mAdapter.setAmount(payParams.amount ?: "0")
    }

    // When true, setSignState always hides the sign bar, and getCurrentChannel ignores the switch.
    // isDefaultOpenSign can still turn signing on.
    private var isForceClosePayWithSignUI = false

    /**
     * 刷新免密支付UI
     */
    private fun setSignState() {
        // The sign bar is hidden when there is no response, no selection, signState is already
        // true, or the bar is forced closed. It is also hidden when the channel supports
        // agreements and signing is open by default. Otherwise it shows only for agreement or
        // WeChat score channels.
        if (mPayChannelInfo == null || curSelectType == null || (mPayChannelInfo!!.signState || isForceClosePayWithSignUI)) {
            sign_layout.visibility = View.GONE
            return
        }
        if ((curSelectType!!.supportAgreement && mPayChannelInfo!!.isDefaultOpenSign())) {
            sign_layout.visibility = View.GONE
            return
        }
        if (curSelectType!!.supportAgreement || curSelectType!!.supportWxpayScore) {
            sign_layout.visibility = View.VISIBLE
            sign_layout?.setBackgroundDrawable(
                resources.getDrawable(R.drawable.all_pay_shape_new_bg_bottom_radius_6)
            )
            sign_logo.visibility = View.VISIBLE
            auth_tv.text = curSelectType!!.agreementText ?: ""
            if (curSelectType!!.supportWxpayScore) {
                openBtn.visibility = View.VISIBLE
                openBtn.setOnClickListener {
                    // Uses the guid of the first order, or an empty string when there are no
                    // orders.
                    val originalOrderNo: String =
                        mPayParams?.orders.takeIf { !it.isNullOrEmpty() }?.let { orders -> orders[0]?.guid }
                            ?: ""
                    // Arguments are positional: businessType, sceneType, paySignOrderNo, the first
                    // order guid, then the response.
                    onWeChatPayScoreOpenClickListener?.invoke(
                        mPayParams?.businessType,
                        mPayChannelInfo?.sceneType,
                        mPayChannelInfo?.paySignOrderNo,
                        originalOrderNo,
                        mPayChannelInfo,
                    )
                }
                // With the switch hidden, getSignSwitch reports "NONE" for WeChat score channels.
                iv_switch.visibility = View.GONE
                sign_logo.setImageResource(R.drawable.channel_wechat_score)
                auth_tv.setTextColor(resources.getColor(R.color.hmui_color_gray_1))
            } else {
                auth_tv.setTextColor(resources.getColor(R.color.color_0b88ff))
                openBtn.visibility = View.GONE
                iv_switch.visibility = View.VISIBLE
                // The switch shows the bean's stored switchStates, so a state toggled earlier
                // survives a redraw.
                setSwitchState(curSelectType!!.switchStates)
                getItemIcon(curSelectType!!, sign_logo)
            }
        } else {
            sign_layout.visibility = View.GONE
        }
    }

    /**
     * 设置switch 状态
     */
    private fun setSwitchState(defaultAutoPaySwitch: Boolean) {
        // isSelected mirrors the drawn state and is what getSignSwitch reads.
        iv_switch.setImageResource(if (defaultAutoPaySwitch) R.drawable.all_pay_sign_witch_open else R.drawable.all_pay_sign_switch_close)
        iv_switch.isSelected = defaultAutoPaySwitch
    }

    /**
     * 展示支付渠道，处理支付渠道展示
     * @param payInfo PayTypeData?
     */
    private fun showChannel(payInfo: PayTypeData?) {
        // A null response fills both lists with default channels. A real response is filtered
        // against the amount, the expand flag and the current selection.
        if (payInfo == null) {
            PayChannelDataTransfer.fillDefaultChannels(mShowPayTypeDatas, mFoldPayTypeDatas)
        } else {
            PayChannelDataTransfer.fillChannels(
                context,
                payInfo,
                mShowPayTypeDatas,
                mFoldPayTypeDatas,
                mPayParams?.amount ?: "0",
                isClickedExpand,
                curSelectType
            )
        }

        // The selection is recomputed from the refilled lists, so a bean chosen before the reload
        // is replaced by the new one.
        curSelectType = PayChannelDataTransfer.getSelectedChannel(mShowPayTypeDatas, mFoldPayTypeDatas)

        channelListView.visibility = View.VISIBLE
        rlLoading.visibility = View.GONE
        mAdapter.setNewData(mShowPayTypeDatas)
        // Only the rows in the adapter are scanned, so a checked channel in the folded list leaves
        // the index at whatever getCheckedIndex returns for no match.
        lastCheckIndex = PayChannelDataTransfer.getCheckedIndex(mAdapter.data)
        if (mFoldPayTypeDatas.isNullOrEmpty()) {
            rlMore.visibility = View.GONE

        } else {
            rlMore.visibility = View.VISIBLE
            // Falls back to a fixed label when the response has no tip or is null.
            pay_type_more_tv.text = mPayChannelInfo?.moreChannelTip ?: "更多支付方式"
            //有活动时展示小红点
            pay_type_more_red_point_iv.visibility =
                if (mPayChannelInfo?.hasActivityPop == true) View.VISIBLE else View.GONE
            onMoreListShow?.invoke(mPayChannelInfo)
        }
        // Exposure fires only when the checked index lies inside the adapter's rows.
        if (lastCheckIndex >= 0 && lastCheckIndex <= mAdapter.data.size - 1) {
            onChannelExpose?.invoke(mPayChannelInfo)
        }
    }


    /**
     * 展示默认渠道列表
     */
    private fun showDefaultChannel() {
        // Clears the lists first so the default channels are not added after stale rows.
        resetData()
        showChannel(null)
    }

    // Returns null until a channel is selected. The agreement code is used only when signState is
    // not true and the bean supports agreements, and then only if signing is open by default or
    // the switch is on and not forced closed. For example, with the switch on and no forced close,
    // it returns agreementChannelCode with isPayWithSign true; forcing it closed gives channelCode
    // and false.
    fun getCurrentChannel(): ChannelInfo? {
        // 取当前显示的
        if (curSelectType == null) {
            return null
        }
        val curSelectChannel = ChannelInfo()
        curSelectChannel.channelInfo = mPayChannelInfo
        curSelectChannel.selectChannel = curSelectType
        var channelCode: String?
        var payWithSign = false
        val item: PayTypeBean = curSelectType!!


        if (mPayChannelInfo?.signState != true &&
            item.supportAgreement
        ) {
            if (mPayChannelInfo?.isDefaultOpenSign() == true || item.switchStates && !isForceClosePayWithSignUI) {
                channelCode = item.agreementChannelCode
                payWithSign = true
            } else {
                channelCode = item.channelCode
                payWithSign = false
            }
        } else {
            channelCode = item.channelCode
            payWithSign = false
        }
        curSelectChannel.channelCode = channelCode
        curSelectChannel.isPayWithSign = payWithSign
        return curSelectChannel
    }

    // Only stores the flag; the bar changes on the next setSignState call.
    fun forceClosePayWithSignUI(isClose: Boolean) {
        this.isForceClosePayWithSignUI = isClose
    }

    fun getSignSwitch(): String {
        // Reports "NONE" whenever the bar or its switch is hidden, otherwise "ON" or "OFF" from
        // the switch's isSelected.
        return if (sign_layout?.visibility == View.GONE || iv_switch?.visibility == View.GONE) {
            "NONE"
        } else if (iv_switch?.isSelected == true) {
            "ON"
        } else "OFF"
    }

    fun getShowChannelList(): List<PayTypeBean> {
        return mShowPayTypeDatas
    }

    // Returns the live folded list, which is cleared on each load.
    fun getFoldChannelList(): List<PayTypeBean> {
        return mFoldPayTypeDatas
    }

    fun getSignTextString(): String {
        // Empty unless the sign bar is currently visible.
        return if (sign_layout == null || sign_layout.visibility != View.VISIBLE) {
            ""
        } else auth_tv.text?.toString() ?: ""
    }

    fun setOnChannelLoadListener(callback: OnChannelLoadCallback?) {
        // Same field as the public onChannelLoadCallback property.
        this.onChannelLoadCallback = callback
    }

    /**
     * 加载支付信息
     * @param payParams PayModel
     */
    fun load(payParams: PayModel) {
        // Calls made while a request is in flight are ignored. The state leaves LOADING only in
        // the response handlers, and the parameters of an ignored call are dropped.
        if (mLoadState == LOADING) {
            return
        }
        onLoading()
        setPayParams(payParams)
        realLoad()
    }


    /**
     * 设置一键支付页面是否显示
     */
    fun setOneStepPaymentViewVisible(visible: Boolean) {
        // Sets visibility directly without the checks in setSignState, so a later setSignState
        // call can override it.
        sign_layout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 是否需要展示一键支付
     */
    fun isOneStepPaymentVisible(): Boolean {
        // Reflects only the sign bar's visibility, whichever call set it.
        return sign_layout?.visibility == View.VISIBLE
    }

    fun setWxScoreOpenBtnEnable(enabled: Boolean) {
        // Looks only at adapter rows. A checked sub-channel bean that supports WeChat score is not
        // found, so the button is then hidden.
        val curSelectWxScoreType =
            mAdapter.data?.firstOrNull { (it as PayTypeBean).isCheck && (it).supportWxpayScore == true }
        openBtn.visibility = if (curSelectWxScoreType == null) View.GONE else View.VISIBLE
        openBtn.isEnabled = enabled
        // The text color follows the enabled flag: blue when enabled, grey when disabled.
        openBtn.setTextColor(context.resources.getColor(if (enabled) R.color.color_blue else R.color.color_666666))
    }

    fun setDefaultChannelSetting(defaultChannelSetting: String?): PayChannelView {
        // Returns the view for chaining. The value is sent with the next realLoad request.
        this.defaultChannelSetting = defaultChannelSetting
        return this
    }

    /**
     * 渠道展示后的曝光回调
     */
    var onChannelExpose: ((payChannelInfo: PayTypeData?) -> Unit)? = null
}
