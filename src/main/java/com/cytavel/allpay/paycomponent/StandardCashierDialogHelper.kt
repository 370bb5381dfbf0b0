/*
 * Shows a bottom-sheet payment cashier: it fetches the available pay channels, builds a list of
 * them, lets the user pick one, and starts a confirm-pay or sign-and-withhold request, then
 * reports one outcome to the result listener. showPayDialog starts the fetch, initPayDialog and
 * initStandardCashierView build and wire the view, the click handlers move the single selection
 * tracked by lastCheckIndex, and submitChannel leads through handleChannelClick to startConfirmPay
 * and then handlePaySuccess. The global PayHolderCenter flag isShowingForm stops a second cashier
 * from opening while one is loading or being shown. paymentFinished decides whether closing the
 * dialog counts as a cancellation.
 */
package com.cytavel.allpay.paycomponent

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import android.util.Log
import com.hello.pet.R
import com.cytavel.allpay.cross.PaySuccessCross
import com.cytavel.allpay.init.ICrossViewHolder
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.dialog.CheckPayResultPageSwitchHelper
import com.cytavel.allpay.paycomponent.dialog.PayLoading
import com.cytavel.allpay.paycomponent.helper.BalanceSignHelper
import com.cytavel.allpay.paycomponent.helper.ConfirmPayHelper
import com.cytavel.allpay.paycomponent.helper.PayTypeListRequestHelper
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.listener.PayAppLifeCycleObserver
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.PayResultData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.paycomponent.ubt.StandardCashierTrack
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.allpay.paycomponent.view.StandardCashierView
import com.cytavel.allpay.sign.helper.SignAndWithholdHelper
import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.utils.PayNumUtils
import com.cytavel.ui.widget.HMUIToast

internal class StandardCashierDialogHelper(
        private val context: Activity,
        private val request: StandardCashierRequest) {
    /**
     * Set to true on every path that has already reported success or failure, so that
     * onDialogDismiss does not also report a -1003 cancellation. Cleared again only when
     * confirm-pay fails with -1999 and the dialog stays open.
     */
    private var paymentFinished = false
    /**
     * Index into the adapter's data of the currently checked row, or -1 for none. After
     * addMoreChannels it indexes the longer, merged list.
     */
    private var lastCheckIndex = -1
    private var payTypeData: PayTypeData? = null
    private var loading: PayLoading? = null
    private var cashierView: StandardCashierView? = null
    private var dialog: BottomDialog? = null
    private var resultListener: AggregateResultListener? = null
    private var crossViewHolder: ICrossViewHolder? = null
    /**
     * Primary and folded channels filled by handleDisplayPayChannelByTag, or by handleAliPayType
     * on a fetch error. They are cleared before each successful refetch because a reload through
     * setDefaultChannel reuses the same lists.
     */
    private val channelList = mutableListOf<PayTypeBean>()
    private val moreChannelList = mutableListOf<PayTypeBean>()
    /**
     * Registered just before the dialog is shown and unregistered in onDialogDismiss. It
     * re-enables the submit button that startConfirmPay disabled.
     */
    private val appLifeCycleObserver = object : PayAppLifeCycleObserver() {
        override fun onActivityResumed(activity: Activity) {
            Log.i("StandardCashier", "onActivityResumed currentActivity$context  ResumedActivity $activity")
            // Only a resume of the activity that hosts this cashier counts. Resumes of any other
            // activity in the application are ignored.
            val isRunning = (!context.isDestroyed && !context.isFinishing && activity == context)
            if (isRunning) {
                //支付弹框在最上面
                setSubmitBtnEnable(true)
            }
        }
    }

    /**
     * Returns this, so it can be chained with setCrossViewHolder before showPayDialog.
     */
    fun setResultListener(listener: AggregateResultListener?): StandardCashierDialogHelper {
        this.resultListener = listener
        return this
    }

    fun setCrossViewHolder(holder: ICrossViewHolder?): StandardCashierDialogHelper {
        this.crossViewHolder = holder
        return this
    }

    /**
     * 支付网络请求，并展示支付方式列表
     */
    fun showPayDialog() {
        // Three early exits: a cashier is already loading or showing, the request was handled as a
        // local pay type, or PayHolderCenter reports a recorded pay error.
        if (PayHolderCenter.getInstance().isShowingForm) {
            return
        }
        if (PayChannelDataTransfer.handleLocalPayType(context, request)) {
            return
        }
        if (PayHolderCenter.getInstance().hadPayErrorAdd()) {
            return
        }

        // The flag is set before the asynchronous fetch so that repeated calls during loading are
        // ignored. It is cleared by the dialog's show listener, by fetch failure, by a dead
        // activity, by failNoPayChannel and on dismiss.
        PayHolderCenter.getInstance().isShowingForm = true
        PayHolderCenter.getInstance().startCheckFormLoad()
        if (loading == null) {
            loading = PayLoading(context)
        }
        loading?.showLoading()

        // The first callback handles a successful fetch, the second handles a fetch error with a
        // code and a message, and the trailing callback hides the loading and clears the
        // check-load state.
        PayTypeListRequestHelper.fetchPayTypeList(context, request, {
            if (!context.isDestroyed && !context.isFinishing) {
                val channels = it.channelList
                //没有可用渠道
                if (channels.isNullOrEmpty()) {
                    failNoPayChannel()
                    return@fetchPayTypeList
                }
                // Stores the result of fixSignSwitchStatus, not the raw response. Later sign
                // decisions read signState and defaultOpenAgreement from this stored value.
                payTypeData = it.fixSignSwitchStatus()
                channelList.clear()
                moreChannelList.clear()
                PayChannelDataTransfer.handleDisplayPayChannelByTag(context, it, channelList, moreChannelList, request.payMoney)
                initPayDialog()
            } else {//只重置状态
                PayHolderCenter.getInstance().isShowingForm = false
            }
        }, { code, msg ->
            StandardCashierTrack.trackRequestGetPayChannelFail(request, code, msg)
            PayHolderCenter.getInstance().isShowingForm = false
            // Only error code 4005 ends the flow as no channel. Any other error falls back to the
            // lists filled by handleAliPayType, and the dialog is still shown.
            val noPayableChannel = 4005 == code
            //处理没有可用channel
            if (noPayableChannel) {
                failNoPayChannel()
                return@fetchPayTypeList
            }
            PayChannelDataTransfer.handleAliPayType(channelList, moreChannelList)
            initPayDialog()
        }) {
            loading?.dismissLoading()
            PayHolderCenter.getInstance().setCheckCashierLoad(false)
        }
    }

    private fun setSubmitBtnEnable(enable: Boolean) {
        cashierView?.setSubmitBtnEnable(enable)
    }

    /**
     * The view and the dialog are created once and reused, but the adapter is rebuilt by
     * initStandardCashierView on every call. A reload while the dialog is already showing
     * therefore refreshes its content and then returns at the isShowing check.
     */
    private fun initPayDialog() {
        loading?.dismissLoading()
        PayHolderCenter.getInstance().setCheckCashierLoad(false)
        if (cashierView == null) {
            cashierView = StandardCashierView(context)
        }
        initStandardCashierView()
        if (dialog == null) {
            dialog = BottomDialog(context, R.style.payDialog)
            // The global showing flag is cleared once the dialog is actually visible. From then
            // on, the dialog itself, not the flag, represents the open cashier.
            dialog?.setOnShowListener {
                PayHolderCenter.getInstance()
                        .isShowingForm = false
            }
        }
        val bDialog = dialog ?: return
        if (bDialog.isShowing) return
        // Registered only when the dialog is about to be shown, matching the single unregister in
        // onDialogDismiss.
        registerLifecycle()
        val view = cashierView!!
        bDialog.setContentView(view)
        // Every dismissal, whether from the close button, dismissDialog or the system, goes
        // through onDialogDismiss, which reports a cancellation unless paymentFinished is set.
        bDialog.setOnDismissListener { dialog -> onDialogDismiss(dialog) }
        // Any exception thrown by show is swallowed, and the show event is still tracked
        // afterwards.
        try {
            bDialog.show()
        } catch (e: Exception) {
            //ignore
        }
        StandardCashierTrack.trackShowDialogEvent(true, request, payTypeData, channelList, moreChannelList, cashierView)
    }

    /**
     * Handles a tap on a row of the channel list. Only the last branch moves the selection.
     */
    private fun onChannelClick(adapter: HelloPayTypeAdapter, position: Int, view: StandardCashierView) {
        val currentData = adapter.data[position]
        //处理余额特殊逻辑：
        if (currentData.isBalanceChannel()) {
            // A blank balance is treated as "0" before the price check. If checkMTBalanceCanUse
            // rejects it, the tap is ignored.
            val strBalance = if (currentData.accountBalance.isNullOrBlank()) "0" else currentData.accountBalance
            val strPrice = request.payMoney
            if (!PayChannelDataTransfer.checkMTBalanceCanUse(strPrice, strBalance!!)) {
                return
            }
        }
        var currentSelectedPayType: PayTypeBean? = null
        var subChannelIndex = -1 //用于刷新
        // Only the first row that has sub-channels is treated as the sub-channel group. Its index
        // is kept so the row can be refreshed later.
        val subChannelList = adapter.data.firstOrNull {//找出对应的副渠道list，需要修改其中的选中状态
            !it.subChannelList.isNullOrEmpty()
        }
        if (subChannelList != null) {
            subChannelIndex = adapter.data.indexOf(subChannelList)
            //点击的是带副渠道的主渠道：没有选中的副渠道时切换展开状态，然后返回
            if (position == subChannelIndex) {
                currentSelectedPayType = subChannelList.subChannelList!!.firstOrNull {
                    it.isCheck
                }
                if (currentSelectedPayType == null) {
                    adapter.data[position].isSubChannelShow = !adapter.data[position].isSubChannelShow
                    adapter.notifyItemChanged(position)
                }
                return
            }
        }
        //有分期信息时直接return
        if (!currentData.fqInfos.isNullOrEmpty()) {
            return
        }
        //如果当前渠道没有被点过，那么：
        if (lastCheckIndex != position) {
            adapter.data[position].isCheck = true
            adapter.notifyItemChanged(position)
            if (PayChannelDataTransfer.isValidChannelIndex(lastCheckIndex)) {
                adapter.data[lastCheckIndex].isCheck = false
                adapter.data[lastCheckIndex].fqInfos?.forEach {
                    it.selected = false
                }
                adapter.notifyItemChanged(lastCheckIndex)
            } else {
                // With no valid previous index, the adapter's default selection is reset through
                // resetDefaultPayMode instead of unchecking a single row.
                PayChannelDataTransfer.resetDefaultPayMode(adapter, moreChannelList)
            }
            view.updateOneStepPaymentView(
                    payTypeData?.signState ?: false,
                    payTypeData?.defaultOpenAgreement ?: false,
                    request.recommendAgreement, adapter.data[position])
            // A main row is now selected, so every sub-channel check is cleared and the group row
            // is redrawn.
            if (subChannelList != null) {
                subChannelList.subChannelList?.forEach {
                    it.isCheck = false
                }
                adapter.notifyItemChanged(subChannelIndex)
            }
            lastCheckIndex = position
            view.scrollToPosition(position)
            refreshDiscountText()
            StandardCashierTrack.trackSignPayExposeOrClick(true, null, request, currentData, payTypeData, channelList, moreChannelList, view)
        }
    }

    /**
     * 通知结果
     */
    private fun notifyPaySuccess(data: PayResultData?) {
        // Set before dismissing, because dismissal runs onDialogDismiss, which would otherwise
        // report a cancellation.
        paymentFinished = true
        dismissDialog()
        resultListener?.onSuccess()
        // Listeners that also implement PayResultDetailCallback receive a map. The map holds
        // discountAmount only when the result has a non-empty value; otherwise it is empty.
        if (resultListener is PayResultDetailCallback) {
            val resultMap = mutableMapOf<String, Any?>()
            if (data != null && !TextUtils.isEmpty(data.discountAmount)) {
                resultMap["discountAmount"] = data.discountAmount
            }
            (resultListener as PayResultDetailCallback).onResultDetail(resultMap)
        }
    }

    private fun signPayByChannel(payTypeBean: PayTypeBean) {
        // Channels with supportWxpayScore sign through WECHAT_SCORE. All others sign through ALI.
        val promise = if (payTypeBean.supportWxpayScore) HBPFPSignChannel.WECHAT_SCORE.type else HBPFPSignChannel.ALI.type
        startSignAndWithhold(promise)
        StandardCashierTrack.trackSignPayExposeOrClick(false, false, request, payTypeBean, payTypeData, channelList, moreChannelList, cashierView)
    }

    private fun startSignAndWithhold(signChannel: String) {
        // Uses the guid of the first order in payList, or "" when the list is null or empty.
        val orderGuid = request.payList.let {
            if (it.isNullOrEmpty()) "" else it[0].guid
        }
        val requestBean = SignContractBean()
        requestBean.creditModel = "normal"
        requestBean.actionOrigin = "StandardCashier"
        requestBean.signChannel = signChannel
        requestBean.businessType = request.businessType
        requestBean.sceneType = payTypeData?.sceneType ?: ""
        requestBean.paySignOrderNo = payTypeData?.paySignOrderNo ?: ""
        requestBean.needLoadingView = true
        // Each callback first checks isDialogInvalid and does nothing if the activity or the
        // dialog is gone. onFailure only shows a toast and leaves the dialog open. onCancel goes
        // into the same result query as a paid order. onError ends the flow with a failure.
        SignAndWithholdHelper.startSignAndWithhold(context, requestBean, orderGuid, object : SignAndWithholdHelper.SignAndWithholdListener {
            override fun onSuccess() {
                if (isDialogInvalid()) {
                    return
                }
                loading?.showHorizontalLoading(context.getString(R.string.all_pay_sign_success_withholding), false)
                cashierView?.hideSignLayout()
            }

            override fun onFailure(code: Int, msg: String) {
                if (isDialogInvalid()) {
                    return
                }
                InitDataHolder.config?.toastMsgListener?.showToast(context.getString(R.string.all_pay_sign_fail_need_repay))
            }

            override fun onCancel() {
                if (isDialogInvalid()) {
                    return
                }
                loading?.dismissHorizontalLoading()
                handlePaySuccess()
            }

            override fun onError(code: Int, msg: String) {
                if (isDialogInvalid()) {
                    return
                }
                loading?.dismissHorizontalLoading()
                val toast = context.getString(R.string.all_pay_sign_withhold_request_timeout)
                InitDataHolder.config?.toastMsgListener?.showToast(toast)
                // Marked finished before onFail, so that the dismissal does not add a second,
                // cancellation result.
                markFinishedAndDismiss()
                resultListener?.onFail(code, toast)
            }
        })
    }

    /**
     * 处理样式：
     * 签约的下单逻辑
     */
    private fun handleChannelClick(channelCode: String, payTypeBean: PayTypeBean) {
        // Chooses the channel code and the default-params flag for confirm-pay. The agreement
        // channel code replaces the plain one only when the user is not yet signed and the channel
        // supports an agreement.
        var signChannelCode = channelCode
        var defaultParams = false
        val agreementChannelCode = payTypeBean.agreementChannelCode ?: ""
        val supportAgreement = payTypeBean.supportAgreement
        //余额渠道需要先引导余额签约
        if (channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode && payTypeBean.needGuidUseSettleBal) {
            goBalanceSign(payTypeBean)
            return
        }
        if (payTypeData?.signState != true && supportAgreement) {//未签约且支持签约
            // NEW style: recommendAgreement 1 always uses the agreement code, 2 keeps the plain
            // code, and any other value follows defaultOpenAgreement. Example: unsigned,
            // supportAgreement true, recommendAgreement 1 gives agreementChannelCode with
            // defaultParams true.
            if (cashierView?.getSignStyle() == "NEW") {
                when (request.recommendAgreement) {
                    1 -> {
                        signChannelCode = agreementChannelCode
                        defaultParams = true
                    }
                    2 -> {
                    }
                    else -> {
                        if (payTypeData?.defaultOpenAgreement == true) {
                            signChannelCode = agreementChannelCode
                            defaultParams = true
                        }
                    }
                }
            } else {
                // Older style: the agreement is used when it is open by default, or when the user
                // turned the view's switch to "ON".
                if (payTypeData?.defaultOpenAgreement == true) {
                    defaultParams = true
                    signChannelCode = agreementChannelCode
                } else if (cashierView?.getSwitchStatus() == "ON") {
                    signChannelCode = agreementChannelCode
                    defaultParams = true
                }
            }
            startConfirmPay(signChannelCode, defaultParams, payTypeBean)
            return
        }
        startConfirmPay(signChannelCode, false, payTypeBean)
    }

    /**
     * 调用确认支付接口
     */
    private fun startConfirmPay(channelCode: String, defaultParams: Boolean, channelData: PayTypeBean) {
        // An invalid payMoney fails at once with -1001 and closes the dialog, before any request
        // or button change.
        if (!PayNumUtils.isCurrentPriceValid(request.payMoney)) {
            paymentFinished = true
            dismissDialog()
            resultListener?.onFail(-1001, "订单金额输入异常")
            return
        }
        // The submit button is disabled for the duration of the request. It is enabled again in
        // both the success and the failure callbacks, and also by the lifecycle observer on
        // resume.
        setSubmitBtnEnable(false)
        // A marketing activity on the channel takes precedence over the order-level one, and "" is
        // sent when neither exists.
        var marketingActivityId = channelData.marketingActivityId
        if (TextUtils.isEmpty(marketingActivityId)) {
            marketingActivityId = payTypeData?.marketingActivityId ?: ""
        }
        val payProjectGuid = payTypeData?.payProjectGuid ?: ""
        ConfirmPayHelper.confirmPay(context, ConfirmPayHelper.buildStartConfirmPayRequest(channelCode, defaultParams, marketingActivityId, channelData, payProjectGuid, request), {
            handlePaySuccess()
            setSubmitBtnEnable(true)
        }, { code, msg ->
            if (code != -1999) {
                paymentFinished = true
                resultListener?.onFail(code, msg)
                dismissDialog()
            } else {
                paymentFinished = false
                if (!msg.isNullOrBlank()) {
                    InitDataHolder.config?.toastMsgListener?.showToast(msg)
                }
            }
            setSubmitBtnEnable(true)
        }, {
            StandardCashierTrack.trackGetPayMsg(request, channelCode, channelData)
        })
        // This check runs right after confirmPay is issued, separately from its callbacks. Its
        // callback reloads the channel list with an empty defaultChannelSetting through
        // setDefaultChannel.
        PayChannelDataTransfer.handleAlipayH5Limit(channelCode) {
            if (isDialogInvalid()) {
                return@handleAlipayH5Limit
            }
            setDefaultChannel("")
        }
        StandardCashierTrack.trackSignPayExposeOrClick(false, true, request, channelData, payTypeData, channelList, moreChannelList, cashierView)
    }

    private fun initStandardCashierView() {
        // The adapter is built over channelList before the view null check. All list listeners
        // below are bound to this new adapter instance.
        val adapter = HelloPayTypeAdapter(request.payMoney, channelList)
        val standardCashierView = cashierView ?: return
        standardCashierView.setPayPrice(request.payMoney)
        standardCashierView.setTitle(request.title, request.subTitle)
        standardCashierView.setListAdapter(adapter)
        //fixme 整个adapter的选中逻辑，拿出去
        adapter.setOnItemClickListener { _, _, pos ->
            onChannelClick(adapter, pos, standardCashierView)
        }
        adapter.selectListener = {
            changeCheckedIndex(adapter, it)
        }
        adapter.subChannelListener = { position ->
            selectChannelAt(adapter, position)
        }
        standardCashierView.setOnPayBtnClickListener {
            submitChannel(it)
        }
        //签约支付
        standardCashierView.setOnSignBtnClickListener { payTypeBean ->
            signPayByChannel(payTypeBean)
        }
        //关闭按钮
        standardCashierView.onCancelListener = { dismissDialog() }
        //微信支付分签约开启
        standardCashierView.onWeChatPayScoreOpenClickListener = { payTypeBean ->
            startSignAndWithhold(HBPFPSignChannel.WECHAT_SCORE.type)
            StandardCashierTrack.trackSignPayExposeOrClick(false, false, request, payTypeBean, payTypeData, channelList, moreChannelList, standardCashierView)
        }

        //需求：更多渠道角标和弹窗
        val hasMorePayChannel = moreChannelList.isNotEmpty()
        // The more-channels entry is shown only when some channels were folded. Tapping it merges
        // them into the adapter.
        if (hasMorePayChannel) {
            val current222ActivityPop = payTypeData?.hasActivityPop ?: false
            val current222Prompt = payTypeData?.moreChannelTip ?: ""
            val foldPromptTag = payTypeData?.foldPromptTag ?: ""

            standardCashierView.setMorePayChannelView(current222ActivityPop, current222Prompt, foldPromptTag)
            standardCashierView.onMorePayChannelViewClickListener = { _, _ -> addMoreChannels(adapter) }

            StandardCashierTrack.trackMoreViewExposeOrClick(true, request, payTypeData, channelList, moreChannelList)
        }
        // The initial selection comes from handleDefaultPayMode over the primary list. That index
        // may fall outside the list, which the range check below guards against.
        lastCheckIndex = PayChannelDataTransfer.handleDefaultPayMode(channelList)
        val businessType = request.businessType
        standardCashierView.load(businessType, payTypeData?.signState ?: false, payTypeData?.defaultOpenAgreement
                ?: false, request.recommendAgreement, lastCheckIndex)
        refreshDiscountText()
        if (channelList.isNotEmpty() && lastCheckIndex in 0..(channelList.size - 1)) {
            val channelBean = channelList[lastCheckIndex]
            standardCashierView.updateOneStepPaymentView(payTypeData?.signState
                    ?: false, payTypeData?.defaultOpenAgreement
                    ?: false, request.recommendAgreement, channelBean)
            StandardCashierTrack.trackSignPayExposeOrClick(true, null, request, channelList[lastCheckIndex], payTypeData, channelList, moreChannelList, standardCashierView)
        }
    }

    private fun changeCheckedIndex(adapter: HelloPayTypeAdapter, selectPos: Int) {
        // Returns when the previous selection is past the end of the list. With no previous
        // selection (-1) nothing is unchecked and lastCheckIndex still moves to selectPos.
        if ((lastCheckIndex > adapter.data.size - 1)) return
        if (lastCheckIndex >= 0) {
            adapter.data[lastCheckIndex].isCheck = false
            adapter.data[lastCheckIndex].fqInfos?.forEach {
                it.selected = false
            }
            adapter.notifyItemChanged(lastCheckIndex)
        }
        lastCheckIndex = selectPos
        // Selections that arrive through the adapter's selectListener hide the one-step payment
        // view. Row taps through onChannelClick update that view instead.
        cashierView?.setOneStepPaymentViewVisible(false)
        refreshDiscountText()
        // Tracking happens only when the new index points at a real row; -1 or a too-large index
        // stops here.
        if ((lastCheckIndex < 0) || (lastCheckIndex > adapter.data.size - 1)) return
        StandardCashierTrack.trackSignPayExposeOrClick(true, null, request, adapter.data[lastCheckIndex], payTypeData, channelList, moreChannelList, cashierView)
    }

    /**
     * Each folded bean is inserted at its own position field, in list order. Each insert shifts
     * later rows, so every position applies to the list as already grown by the earlier inserts.
     */
    private fun addMoreChannels(adapter: HelloPayTypeAdapter) {
        (moreChannelList.indices).forEach {
            val payTypeBean = moreChannelList[it]
            adapter.addData(payTypeBean.position, payTypeBean)
        }
        // The selection is recomputed over the merged adapter data, because the inserts may have
        // shifted the old index.
        lastCheckIndex = PayChannelDataTransfer.handleDefaultPayMode(adapter.data)
        StandardCashierTrack.trackMoreViewExposeOrClick(false, request, payTypeData, channelList, moreChannelList)
    }

    /**
     * Selects the row at position after a sub-channel change reported by the adapter. It unchecks
     * the previous row only when that row is in range and different from position.
     */
    private fun selectChannelAt(adapter: HelloPayTypeAdapter, position: Int) {
        var channelBeanSelected = false
        if (lastCheckIndex >= 0
            && lastCheckIndex <= adapter.data.size - 1
            && lastCheckIndex != position) {//切换副卡选中状态的时候
            val payTypeBean = adapter.data[lastCheckIndex]
            payTypeBean.isCheck = false
            payTypeBean.fqInfos?.forEach {
                it.selected = false
            }
            // This flag only decides whether the selection is tracked. It does not affect the
            // checked state.
            channelBeanSelected = true
        }
        lastCheckIndex = position
        // All sub-channel checks in the first group are cleared before the row at position is
        // checked. notifyDataSetChanged then redraws every row, since several rows changed.
        val subChannelList = adapter.data.firstOrNull {//找出对应的副渠道list，需要修改其中的选中状态
            !it.subChannelList.isNullOrEmpty()
        }
        if (subChannelList != null) {
            subChannelList.subChannelList?.forEach {
                it.isCheck = false
            }
        }
        val currentChannelItem = adapter.data[position]
        currentChannelItem.isCheck = true
        adapter.notifyDataSetChanged()
        cashierView?.setOneStepPaymentViewVisible(false)
        refreshDiscountText()
        if (channelBeanSelected) {
            StandardCashierTrack.trackSignPayExposeOrClick(true, null, request, currentChannelItem, payTypeData, channelList, moreChannelList, cashierView)
        }
    }

    private fun submitChannel(payTypeBean: PayTypeBean) {
        val bizChannelCode = payTypeBean.channelCode
        // A channel without a channel code cannot be submitted, so the press is ignored.
        if (bizChannelCode.isNullOrBlank()) {
            return
        }
        handleChannelClick(bizChannelCode, payTypeBean)
    }

    private fun setDefaultChannel(defaultChannelSetting: String) {
        // Clears the guard so that showPayDialog passes its first check. The refetch then rebuilds
        // the content of the dialog that is already showing, using the new defaultChannelSetting.
        PayHolderCenter.getInstance().isShowingForm = false
        request.defaultChannelSetting = defaultChannelSetting
        showPayDialog()
    }

    private fun goBalanceSign(channelData: PayTypeBean) {
        // Builds a JSON string whose defaultChannel field is the balance channel code. The string
        // is used only when balance signing fails, to reload with balance selected.
        val defaultChannelSetting = "{\"defaultChannel\":\"" + PayTypeEnum.ALL_BALANCE_PAY.channelCode + "\"}"
        val balanceSign = BalanceSignHelper(context)
        balanceSign.showSignDialog(channelData.guidUseSettleBalText
                ?: "", channelData.guidUseSettleBalTitle, {
            if (isDialogInvalid()) {
                return@showSignDialog
            }
            channelData.needGuidUseSettleBal = false
            HMUIToast.toast(context, context.getString(R.string.all_pay_get_balance_sign_result_success))
            StandardCashierTrack.trackBalanceSignResult(true, channelData.accountBalance, request)
        }, { _, msg ->
            if (isDialogInvalid()) {
                return@showSignDialog
            }
            val smsg = if (msg.isNullOrEmpty()) context.getString(R.string.all_pay_get_balance_sign_result_failed) else msg
            HMUIToast.toast(context, smsg)
            setDefaultChannel(defaultChannelSetting)
            StandardCashierTrack.trackBalanceSignResult(false, channelData.accountBalance, request)
        }) {
            StandardCashierTrack.trackBalanceSignExposeOrClick(false, request, payTypeData, channelList, moreChannelList)
        }
        StandardCashierTrack.trackBalanceSignExposeOrClick(true, request, payTypeData, channelList, moreChannelList)
    }

    /**
     * Chooses the discount text by priority. A channel-level activity sets the title from that
     * channel's promptTag and clears the button text. Otherwise an order-level activity fills both
     * texts. Otherwise both are cleared.
     */
    private fun refreshDiscountText() {
        val channelBean = PayChannelDataTransfer.findHasActivityPayType(channelList, moreChannelList)
        if (!TextUtils.isEmpty(channelBean?.marketingActivityId)) {
            //渠道上的活动优先展示
            cashierView?.setTitleDiscountText(channelBean?.promptTag)
            cashierView?.setPayBtnDiscountText(null)
            return
        }
        if (!TextUtils.isEmpty(payTypeData?.marketingActivityId)) {
            cashierView?.setTitleDiscountText(payTypeData?.activityDisplayText)
            cashierView?.setPayBtnDiscountText(payTypeData?.payButtonText)
            return
        }
        cashierView?.setTitleDiscountText(null)
        cashierView?.setPayBtnDiscountText(null)
    }

    private fun failNoPayChannel() {
        loading?.dismissLoading()
        PayHolderCenter.getInstance().setCheckCashierLoad(false)
        PayHolderCenter.getInstance().isShowingForm = false
        // Reports -1007 without setting paymentFinished or dismissing any dialog.
        resultListener?.onFail(-1007, "当前没有可用的支付渠道")
    }

    /**
     * Queries the result-page switch for every order guid in payList. If the switch result is
     * true, the dialog is closed and PaySuccessCross reports to the listener. If it is false, or
     * the query fails, notifyPaySuccess is called with the result or with null.
     */
    private fun handlePaySuccess() {
        val dump = arrayListOf<String>()
        request.payList?.forEach {
            dump.add(it.guid)
        }
        val dialogHelper = CheckPayResultPageSwitchHelper(context)
        dialogHelper.queryPayResultSwitch(dump, {
            if (it.result) {
                paymentFinished = true
                dismissDialog()
                // The holder passed in through setCrossViewHolder takes precedence over the
                // globally configured one.
                PaySuccessCross(context, crossViewHolder ?: InitDataHolder.config?.crossViewHolder).show(resultListener, hashMapOf<String, Any>().apply {
                    put("orders", it.orders)
                    put("realAmount", it.realAmount)
                    put("discountAmount", it.discountAmount)
                })
            } else {
                notifyPaySuccess(it)
            }
        }, { _, _ ->
            notifyPaySuccess(null)
        })
    }

    private fun dismissDialog() {
        // Dismisses only while the activity is alive and the dialog is showing, and exceptions are
        // swallowed. A dismissal always triggers onDialogDismiss.
        if (!context.isDestroyed && !context.isFinishing && dialog?.isShowing == true) {
            try {
                dialog?.dismiss()
            } catch (e: Exception) {
                //ignore
            }
        }
    }

    private fun delayEnableSubmit() {
        cashierView?.setSubmitBtnEnable(false)
        cashierView?.postDelayed({
            //activity已销毁 或者 dialog被销毁 -> return
            if (isDialogInvalid()) {
                return@postDelayed
            }
            cashierView?.setSubmitBtnEnable(true)
        }, 5 * 1000)
    }

    /**
     * A dialog that was never created counts as valid here, because null?.isShowing == false
     * evaluates to false.
     */
    private fun isDialogInvalid(): Boolean {
        return context.isDestroyed || context.isFinishing ||
                (dialog?.isShowing == false)
    }

    private fun registerLifecycle() {
        context.application?.registerActivityLifecycleCallbacks(appLifeCycleObserver)
    }

    private fun unregisterLifecycle() {
        context.application?.unregisterActivityLifecycleCallbacks(appLifeCycleObserver)
    }

    private fun markFinishedAndDismiss() {
        paymentFinished = true
        dismissDialog()
    }

    /**
     * Always tracks the close, clears the global showing flag and unregisters the observer. The
     * -1003 cancellation is reported only when no outcome has been sent yet.
     */
    private fun onDialogDismiss(dialog: DialogInterface) {
        StandardCashierTrack.trackShowDialogEvent(false, request, payTypeData, channelList, moreChannelList, cashierView)
        PayHolderCenter.getInstance().isShowingForm = false
        unregisterLifecycle()
        if (paymentFinished) return
        resultListener?.onFail(-1003, "已取消支付")
    }


}
