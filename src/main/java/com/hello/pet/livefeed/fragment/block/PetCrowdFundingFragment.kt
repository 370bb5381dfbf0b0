/*
 * Renders one crowdfunding block in the feed and runs its payment flow. Block room data arrives
 * through refreshData, which stores it and fills in the applicant, map marker, tags, progress bar,
 * supporter avatars and a looping strip of supporter names. Tapping support calls showPayPage: it
 * loads the pay tiers into a grid adapter, then checkFundingStatus picks either the normal pay
 * list or the "achieved" variant. Paying then runs in order: createOrder, then queryToPayOrder,
 * then the aggregate pay call. Shared fields carry state between these steps and lifecycle
 * callbacks: the current detail and room data, the adapter's selection, isShowPayPage for resuming
 * after login, and needRefresh for skipping one refresh.
 */
package com.hello.pet.livefeed.fragment.block

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MarkerOptions
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.adapter.PetBlockCrowdFundingAdapter
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.PetUserFundingDetail
import com.hello.pet.livefeed.repo.model.PetBlockDynamicViewModel
import com.hello.pet.livefeed.repo.response.PayViewItemEntity
import com.hello.pet.livefeed.repo.response.PetBlockToPayOrderResp
import com.hello.pet.livefeed.utils.PetBlockUIHelper
import com.hello.pet.livefeed.utils.PetBlockUtils
import com.hello.pet.livefeed.widget.MutilsImage
import com.hello.pet.livefeed.widget.MyMapView
import com.hello.pet.livefeed.widget.RecyclerviewAtFunding
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.vehicle.ui.utils.dpToPx
import com.makeramen.roundedimageview.RoundedImageView

import java.math.BigDecimal
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PetCrowdFundingFragment : PetBaseBlockFragment() {
    /**
     * Created on first access and scoped to this fragment; it serves the three network steps: pay
     * info, order creation and pay-order lookup.
     */
    val viewModel by lazy {
        ViewModelProvider(this)[PetBlockDynamicViewModel::class.java]
    }

    /**
     * Set on each successful refresh; its id keys order creation and the pay-info query, and the
     * repeat listener of the name strip reads it. Cleared in recycle.
     */
    var mFundingDetail: PetUserFundingDetail? = null
    /**
     * Set true when support is tapped. If the fragment resumes while it is still true, as when
     * returning from a login screen, onResume reopens the pay page through continueHandle. Login
     * cancel or failure resets it, and so does the login-guarded block in showPayPage.
     */
    var isShowPayPage = false
    private var isHide = false
    private lateinit var loginObserver: IAccountService.Observer
    var mPayListAdapter: PetBlockCrowdFundingAdapter? = null
    /**
     * Index into horseText of the next name the strip shows; supportDayHandle advances it and it
     * wraps to 0.
     */
    private var mSupportIndex = 0
    private var mBlockRoomData: BlockRoomData? = null
    /**
     * Built at most once per view, then paused and resumed with the fragment and cancelled in
     * recycle.
     */
    private var mAnimator: ValueAnimator? = null
    /**
     * Cleared before opening an info or agreement page. The next onPause then skips re-rendering,
     * and the following onResume's fetch callback sets it back to true without calling
     * refreshPageData.
     */
    private var needRefresh = true
    /**
     * Needs mRootView inflated; initView calls it after the first render.
     */
    private fun initListener() {
        mRootView.findViewById<Button>(R.id.btn_support).setOnClickListener {
            isShowPayPage = true
            showPayPage()
        }
        mRootView.findViewById<View>(R.id.include_pay_list).run {
            // Tapping the label flips the checkbox, so the text acts as part of the checkbox's
            // touch target.
            findViewById<TextView>(R.id.tv_read_agree).setOnClickListener {
                findViewById<CheckBox>(R.id.cb_agree).run {
                    isChecked = !isChecked
                }
            }
            findViewById<Button>(R.id.btn_go_pay).setOnClickListener {
                // The order step is passed to checkLoginThen as a lambda and reads the adapter's
                // selection when it runs.
                PetBlockUIHelper.checkLoginThen(this@PetCrowdFundingFragment.context) {
                    // With no adapter or no selected position, nothing happens.
                    val position = mPayListAdapter?.getSelectedPosition() ?: return@checkLoginThen
                    val payListEntity = mPayListAdapter?.getDataList()?.get(position)
                    // An order is created unless the selected tier's status is exactly false.
                    // fundingFinished sets every tier's status to false, so once funding is
                    // complete this button creates no orders. A null status still passes.
                    if (payListEntity == null || payListEntity.status != false) {
                        viewModel.createOrder(
                            mFundingDetail?.id,
                            payListEntity?.payKey,
                            payListEntity?.paySkuName,
                            payListEntity?.money,
                            2
                        ) { success, errmsg, data ->
                            if (success) {
                                Logger.log("", "funding--> createOrder data = $data")
                                // Step two of payment: the trade order id from the created order
                                // is used to fetch what the pay call needs.
                                toPayOrder(data?.tradeOrderId)
                            } else {
                                // On failure the block is re-fetched. If the target is now met,
                                // the page switches to the finished layout. Otherwise the server's
                                // message is toasted.
                                checkFundingStatus(
                                    finish = { fundingFinished(it) },
                                    noFinish = { toast(errmsg) }
                                )
                            }
                        }
                    }
                }
            }
            // Both controls open the same info page. needRefresh is cleared so that leaving and
            // returning does not reload the block.
            PetBlockUtils.setClickListeners(
                findViewById<Button>(R.id.btn_see_more),
                findViewById<TextView>(R.id.tv_know_more)
            ) {
                this@PetCrowdFundingFragment.context?.run {
                    needRefresh = false
                    PetBlockUIHelper.showMoreInfo(this)
                }
            }
            // Opening a web page pauses this fragment, so needRefresh is cleared to keep that
            // pause and the next resume from refreshing.
            findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener {
                this@PetCrowdFundingFragment.context?.run {
                    needRefresh = false
                    WebStarter.with(this)
                        .setUrl("https://m.petweb.example/agreement/user-agreement.html")
                        .start()
                }
            }
            findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener {
                this@PetCrowdFundingFragment.context?.run {
                    needRefresh = false
                    WebStarter.with(this)
                        .setUrl("https://m.petweb.example/agreement/privacy-policy.html")
                        .start()
                }
            }
        }
    }

    /**
     * Takes the trade order id from createOrder, fetches the pay order and passes it to toPayPage.
     * If the lookup fails without a message, a fixed network-error text is toasted instead.
     */
    fun toPayOrder(tradeOrderId: String?) {
        viewModel.queryToPayOrder(tradeOrderId) { success, errmsg, data ->
            if (success) {
                Logger.log("", "funding-->toPayOrder data = $data")
                toPayPage(data)
            } else {
                toast(errmsg ?: "网络开小差，请稍后再试")
            }
        }
    }

    /**
     * Returns early without data or an attached context. Otherwise it builds a pay model holding
     * one order entry. payPrice fills both the entry amount and the total payMoney, and
     * tradeOrderId and payNo become the entry's orderId and guid.
     */
    private fun toPayPage(data: PetBlockToPayOrderResp?) {
        data ?: return
        context ?: return
        val allPayBean = AllPayCoreModel()
        allPayBean.businessType = data.businessType.toString()
        allPayBean.businessScene = data.businessScene.toString()

        val orderInfoList = ArrayList<OrderInfoBean>()
        val orderInfoBean = OrderInfoBean()
        orderInfoBean.businessType = data.businessType.toString()
        orderInfoBean.orderId = data.tradeOrderId.toString()
        orderInfoBean.guid = data.payNo.toString()
        orderInfoBean.type = "1"
        orderInfoBean.amount = data.payPrice.toString()
        orderInfoList.add(orderInfoBean)
        allPayBean.orderInfoBean = orderInfoList
        allPayBean.payMoney = data.payPrice.toString()

        HelloAllPay.pay(mActivity, allPayBean, object : AggregateResultListener {
            override fun onSuccess() {
                Logger.log("", "funding--> success")
                // The coin quantity and tier name shown in the success dialog come from the tier
                // that is still selected in the adapter. If nothing is selected, no dialog
                // appears.
                context?.let {
                    val position = mPayListAdapter?.getSelectedPosition() ?: return@let
                    val payListEntity = mPayListAdapter?.getDataList()?.get(position)
                    PetBlockUIHelper.showPaySuccess(
                        it,
                        mFundingDetail?.id,
                        mFundingDetail?.name,
                        data.payPrice.toString(),
                        payListEntity?.coinQuantity.toString(),
                        payListEntity?.paySkuName,
                        true,
                        PetBlockUtils.getExtraInfo(it)
                    )
                }
            }

            // Code -1003 is logged and nothing else happens. Any other code re-checks the block.
            // If the target has been reached meanwhile, a fixed text is toasted and the page
            // reloads. Otherwise the pay result text is toasted.
            override fun onFail(code: Int, result: String?) {
                Logger.log("", "funding--> code=$code result=$result")
                if (code != -1003) {
                    checkFundingStatus(
                        finish = {
                            toast("来晚了，该猫屋申请已达成")
                            refreshPageData()
                        },
                        noFinish = { toast(result) }
                    )
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // The map view is driven by these forwarded lifecycle calls; here and in resume, pause,
        // save and destroy it gets the matching call.
        mRootView.findViewById<MyMapView>(R.id.map_view)?.onLowMemory()
    }

    override fun onResume() {
        super.onResume()
        // Blocks that are not the current feed position skip everything, including map and
        // animator resume.
        if (!isCurrentBlockPosition()) return
        mRootView.findViewById<MyMapView>(R.id.map_view)?.onResume()
        mAnimator?.resume()
        // A pending pay page takes priority over the data refresh. Otherwise the room data is
        // fetched, and the page reloads only if needRefresh is still true; a false value is just
        // reset.
        if (isShowPayPage) {
            continueHandle()
        } else {
            blockDataService?.fetchRoomData(fetchCurrentBlockData()) { _, _ ->
                if (needRefresh) refreshPageData() else needRefresh = true
            }
        }
    }

    override fun onPause() {
        super.onPause()
        mRootView.findViewById<MyMapView>(R.id.map_view)?.onPause()
        mAnimator?.pause()
        // This re-renders from the currently held block data. It runs whatever the feed position
        // is, unlike onResume.
        if (needRefresh) refreshData(fetchCurrentBlockData())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            try {
                mRootView.findViewById<MyMapView>(R.id.map_view)?.onSaveInstanceState(this)
            } catch (e: Exception) {
                // map state is not essential, failures are ignored
            }
        }
    }

    /**
     * Stores the room data so refreshPageData and checkFundingStatus can refresh against it. A
     * null room or a null fundingDetail shows the no-network view instead.
     */
    override fun refreshData(blockRoomData: BlockRoomData?) {
        mBlockRoomData = blockRoomData
        blockRoomData?.fundingDetail?.also {
            refreshDataHandle(it)
        } ?: errorDataHandle()
    }

    /**
     * 刷新数据成功
     */
    private fun refreshDataHandle(it: PetUserFundingDetail) {
        Logger.log("", "funding--> $it")
        hideLoadingView()
        hideNoNetView()
        showSupportPage()
        mFundingDetail = it
        applyInfoHandle(it)
        mapViewHandle(it)
        tagHandle(it)
        mRootView.findViewById<TextView>(R.id.tv_location).text = it.name
        supportDetails(it)
        seekBarHandle(it)
        mRootView.findViewById<TextView>(R.id.tv_support_text).text = it.supportText
        supportDayAnimation(it)
    }

    /**
     * 刷新数据失败
     */
    private fun errorDataHandle() {
        hideLoadingView()
        showNoNetView()
    }

    override fun getContentViewId(): Int {
        return R.layout.pet_crowd_funding_fragment
    }

    private fun avatorhandle() {
        val images = arrayListOf(
            "https://t7.baidu.com/it/u=4256280520,1252070511&fm=193&f=GIF",
            "https://t7.baidu.com/it/u=3790649070,1089002020&fm=193&f=GIF",
            "https://t7.baidu.com/it/u=3632012520,3010336236&fm=193&f=GIF",
            "https://t7.baidu.com/it/u=3632012520,3010336236&fm=193&f=GIF"
        )
        mRootView.findViewById<MutilsImage>(R.id.mutils_image).addViews(images, 6)

    }

    /**
     * The marker icon is a bitmap made from an inflated view holding the name and address. Names
     * longer than 17 characters are cut: a 20-character name becomes its first 17 characters plus
     * "...". The camera centre is moved north and east of the marker by an amount that scales with
     * screen density. At density 3 that is +0.0009 latitude and +0.0006 longitude at zoom 17,
     * which puts the marker below and to the left of the centre.
     */
    private fun mapViewHandle(it: PetUserFundingDetail) {
        context?.run {
            val position =
                LatLng(it.latitude, it.longitude)
            val view =
                LayoutInflater.from(this).inflate(R.layout.pet_funding_location_icon_layout, null)
            val title = view.findViewById<TextView>(R.id.tv_location_name)
            val detail = view.findViewById<TextView>(R.id.tv_location_detail)

            title.text = if (it.name.length > 17) it.name.substring(0, 17) + "..." else it.name
            detail.text = it.address

            val bitmapDescriptor = BitmapDescriptorFactory.fromView(view)
            val option = MarkerOptions().position(position).icon(bitmapDescriptor)
            mRootView.findViewById<MyMapView>(R.id.map_view).map.addMarker(option)

            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    position.latitude + 0.0003 * Resources.getSystem().displayMetrics.density,
                    position.longitude + 0.0002 * Resources.getSystem().displayMetrics.density
                ), 17f
            )
            mRootView.findViewById<MyMapView>(R.id.map_view).map.moveCamera(cameraUpdate)
            mRootView.findViewById<MyMapView>(R.id.map_view).post {
            }
            // Zoom buttons are hidden; the touch listener below lets the map be dragged inside the
            // scrolling feed.
            mRootView.findViewById<MyMapView>(R.id.map_view).map.uiSettings.isZoomControlsEnabled =
                false
            // keep the parent from intercepting touches while the map is being dragged
            mRootView.findViewById<MyMapView>(R.id.map_view).map.setOnMapTouchListener {
                val isDown = this@PetCrowdFundingFragment.view is ViewGroup
                when (it.action) {
                    MotionEvent.ACTION_DOWN -> {
                        this@PetCrowdFundingFragment.view?.parent?.requestDisallowInterceptTouchEvent(true)
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        this@PetCrowdFundingFragment.view?.parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
    }

    /**
     * At most four tags are shown, and any beyond the fourth are ignored. All four views are
     * hidden first so tags from an earlier refresh do not linger. With two tags, for example,
     * tv_tag1 and tv_tag2 show them and tv_tag3 and tv_tag4 stay hidden.
     */
    private fun tagHandle(it: PetUserFundingDetail) {
        if (it.tags.isNullOrEmpty()) {
            mRootView.findViewById<LinearLayout>(R.id.ll_tags).visibility = View.GONE
        } else {
            mRootView.findViewById<LinearLayout>(R.id.ll_tags).visibility = View.VISIBLE
            mRootView.findViewById<TextView>(R.id.tv_tag1).visibility = View.GONE
            mRootView.findViewById<TextView>(R.id.tv_tag2).visibility = View.GONE
            mRootView.findViewById<TextView>(R.id.tv_tag3).visibility = View.GONE
            mRootView.findViewById<TextView>(R.id.tv_tag4).visibility = View.GONE
            it.tags?.forEachIndexed { index, tag ->
                when (index) {
                    0 -> {
                        mRootView.findViewById<TextView>(R.id.tv_tag1).let {
                            it.text = tag
                            it.visibility = View.VISIBLE
                        }
                    }

                    1 -> {
                        mRootView.findViewById<TextView>(R.id.tv_tag2).let {
                            it.text = tag
                            it.visibility = View.VISIBLE
                        }
                    }

                    2 -> {
                        mRootView.findViewById<TextView>(R.id.tv_tag3).let {
                            it.text = tag
                            it.visibility = View.VISIBLE
                        }
                    }

                    3 -> {
                        mRootView.findViewById<TextView>(R.id.tv_tag4).let {
                            it.text = tag
                            it.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * The avatar loads through Glide without a fade, and only while a context is attached. The
     * name is set even when applyUserDetail is null.
     */
    private fun applyInfoHandle(it: PetUserFundingDetail) {
        context?.let { ctx ->
            Glide.with(ctx).load(it.applyUserDetail?.avatar).dontAnimate()
                .into(mRootView.findViewById<RoundedImageView>(R.id.iv_avatar))
        }
        mRootView.findViewById<TextView>(R.id.tv_apply_name).text = it.applyUserDetail?.userName
    }

    /**
     * Runs only when the login check returns exactly true, so a null result does nothing. After an
     * 800 ms wait off the main thread, it re-checks isShowPayPage on the main thread. A login
     * cancel, a failure, or showPayPage's own reset during the wait stops a second opening. The
     * coroutine belongs to lifecycleScope.
     */
    private fun continueHandle() {
        if (PetBlockUIHelper.isLoggedIn() == true) {
            lifecycleScope.launch(Dispatchers.IO) {
                delay(800)
                withContext(Dispatchers.Main) {
                    if (isShowPayPage) {
                        isShowPayPage = false
                        showPayPage()
                    }
                }
            }
        }
    }

    /**
     * The bar is for display only, so it is disabled. Its progress is crowdPercentage truncated to
     * an int, so 67.9 shows as 67.
     */
    private fun seekBarHandle(it: PetUserFundingDetail) {
        mRootView.findViewById<SeekBar>(R.id.seek_bar).run {
            isEnabled = false
            max = 100

            progress = it.crowdPercentage.toInt()

            // What is left to collect; checkFundingStatus uses the same value and counts zero or
            // less as finished.
            val differ = it.crowdFundingTargetNum - it.crowdFundingNum

            if (differ > 0) {
                mRootView.findViewById<SeekBar>(R.id.seek_bar).let {
                    it.thumb = this@PetCrowdFundingFragment.context?.let { ctx ->
                        ContextCompat.getDrawable(ctx, R.drawable.pet_block_crowd_funding_thumb_bg)
                    }
                }
                // Locale.US keeps a dot as the decimal separator, which BigDecimal needs to parse
                // the string. The remainder is rounded to two places and trailing zeros are
                // dropped: 3.5 becomes "3.50" and then "3.5", and 10 becomes "10.00" and then
                // "10". toPlainString avoids the "1E+1" form that stripping zeros would otherwise
                // give.
                val differStr = String.format(Locale.US, "%.2f", differ)
                val differDayStr = BigDecimal(differStr).stripTrailingZeros().toPlainString()
                mRootView.findViewById<TextView>(R.id.tv_differ_day).let {
                    it.text = "还差" + differDayStr + "天"
                }
            } else {
                mRootView.findViewById<SeekBar>(R.id.seek_bar).let {
                    it.thumb = null
                }
                mRootView.findViewById<TextView>(R.id.tv_differ_day).let {
                    it.text = "已达成"
                }
            }
        }
    }

    /**
     * Nothing is animated without horseText. The nested posts wait for layout so that top and
     * bottom are measured values. Each name tag stays visible only if ll_support_day's top plus
     * that tag's bottom is no lower than ll_bottom_view's top. With a bottom-view top of 800, a
     * strip top of 700 and tag bottoms of 60, 120 and 180, the sums are 760, 820 and 880. Only the
     * first tag stays visible.
     */
    private fun supportDayAnimation(it: PetUserFundingDetail) {
        if (it.horseText.isNullOrEmpty()) {
            mRootView.findViewById<LinearLayout>(R.id.ll_support_day).visibility = View.GONE
            return
        }
        mRootView.findViewById<LinearLayout>(R.id.ll_bottom_view).run {
            post {
                val top = mRootView.findViewById<LinearLayout>(R.id.ll_bottom_view).top
                mRootView.findViewById<LinearLayout>(R.id.ll_support_day).run {
                    post {
                        val supportTop = mRootView.findViewById<LinearLayout>(R.id.ll_support_day).top
                        val supportTag1 =
                            supportTop + mRootView.findViewById<View>(R.id.include_support_tag1).bottom
                        val supportTag2 =
                            supportTop + mRootView.findViewById<View>(R.id.include_support_tag2).bottom
                        val supportTag3 =
                            supportTop + mRootView.findViewById<View>(R.id.include_support_tag3).bottom
                        Logger.log("", "funding--> bottomViewTop=$top supportTag1=$supportTag1 supportTag2=$supportTag2 supportTag3=$supportTag3")
                        // only show the tags that fit above the bottom view
                        if (top >= supportTag1) {
                            mRootView.findViewById<View>(R.id.include_support_tag1).visibility = View.VISIBLE
                        } else {
                            mRootView.findViewById<View>(R.id.include_support_tag1).visibility = View.GONE
                        }
                        if (top >= supportTag2) {
                            mRootView.findViewById<View>(R.id.include_support_tag2).visibility = View.VISIBLE
                        } else {
                            mRootView.findViewById<View>(R.id.include_support_tag2).visibility = View.GONE
                        }
                        if (top >= supportTag3) {
                            mRootView.findViewById<View>(R.id.include_support_tag3).visibility = View.VISIBLE
                        } else {
                            mRootView.findViewById<View>(R.id.include_support_tag3).visibility = View.GONE
                        }
                        // The visible tags are filled from the first name, and the index after the
                        // last name used is kept for the next pass.
                        mSupportIndex = supportDayHandle(it, 0)
                        mRootView.findViewById<LinearLayout>(R.id.ll_support_day).alpha = 1f

                        this@PetCrowdFundingFragment.context?.also { ctx ->
                            val screenWidth = ScreenUtils.getScreenWidth(ctx)
                            // The animator is built only once per view. Later refreshes reuse it,
                            // including the strip width read here as its end value.
                            if (mAnimator == null) {
                                // Slides the strip from the screen's right edge until it is fully
                                // off the left edge, over 5 s, linearly and endlessly. Each
                                // restart loads the next batch of names. With five names and three
                                // visible tags, the passes show names 0,1,2, then 3,4,0, then
                                // 1,2,3.
                                mAnimator = ValueAnimator.ofInt(
                                    screenWidth,
                                    -mRootView.findViewById<LinearLayout>(R.id.ll_support_day).width
                                )
                                mAnimator?.addUpdateListener {
                                    val value = it.animatedValue as Int
                                    mRootView.findViewById<LinearLayout>(R.id.ll_support_day).x =
                                        value.toFloat()
                                }
                                mAnimator?.addListener(object : Animator.AnimatorListener {
                                    override fun onAnimationStart(animator: Animator) {

                                    }

                                    override fun onAnimationEnd(animator: Animator) {

                                    }

                                    override fun onAnimationCancel(animator: Animator) {

                                    }

                                    override fun onAnimationRepeat(animator: Animator) {
                                        Logger.log("", "funding--> repeat = $animator")
                                        mFundingDetail?.let { detail ->
                                            supportDayHandle(detail, mSupportIndex)
                                        }
                                    }
                                })
                                mAnimator?.duration = 5000
                                mAnimator?.repeatMode = ValueAnimator.RESTART
                                mAnimator?.repeatCount = ValueAnimator.INFINITE
                                mAnimator?.interpolator = LinearInterpolator()
                                mAnimator?.let{
                                    if (!it.isRunning) {
                                        it.start()
                                    }
                                }

                            }
                        }

                    }
                }
            }

        }
    }

    /**
     * Writes the names for the visible tags, starting at supportIndex, and returns the next index,
     * which is also stored in mSupportIndex. Hidden tags use up no names. The index wraps to 0
     * whenever it reaches the list size, including a starting index that is already past the end.
     * With horseText empty or null, the index is returned unchanged.
     */
    private fun supportDayHandle(it: PetUserFundingDetail, supportIndex: Int): Int {
        mSupportIndex = supportIndex
        var tempSupportIndex = supportIndex
        val horseText = it.horseText
        if (horseText.isNullOrEmpty()) {
            return tempSupportIndex
        }
        mRootView.findViewById<View>(R.id.include_support_tag1).also {
            if (it.visibility == View.VISIBLE) {
                if (tempSupportIndex >= horseText.size) {
                    tempSupportIndex = 0
                }
                it.findViewById<TextView>(R.id.tv_name).text = horseText[tempSupportIndex]
                tempSupportIndex++
            }
        }
        mRootView.findViewById<View>(R.id.include_support_tag2).also {
            if (it.visibility == View.VISIBLE) {
                if (tempSupportIndex >= horseText.size) {
                    tempSupportIndex = 0
                }
                it.findViewById<TextView>(R.id.tv_name).text = horseText[tempSupportIndex]
                tempSupportIndex++
            }
        }
        mRootView.findViewById<View>(R.id.include_support_tag3).also {
            if (it.visibility == View.VISIBLE) {
                if (tempSupportIndex >= horseText.size) {
                    tempSupportIndex = 0
                }
                it.findViewById<TextView>(R.id.tv_name).text = horseText[tempSupportIndex]
                tempSupportIndex++
            }
        }
        mSupportIndex = tempSupportIndex
        return mSupportIndex
    }

    /**
     * Takes the last six entries in reverse order. With ten supporters, entries 9 down to 4 are
     * shown. A null list passes an empty list on to addViews.
     */
    private fun supportDetails(it: PetUserFundingDetail) {
        val imgList = arrayListOf<String?>()
        it.supportDetails?.reversed()?.take(6)?.forEach {
            imgList.add(it.avatar)
        }
        mRootView.findViewById<MutilsImage>(R.id.mutils_image).addViews(imgList, 6)
    }

    /**
     * Login and logout reset the block data service. Cancel and failure clear isShowPayPage so
     * that onResume does not reopen the pay page. The observer is removed again in onDestroyView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loginObserver = object : IAccountService.Observer {
            override fun onLoginSuccess() {
                Logger.log("funding", "funding-->登录成功--推荐")
                blockDataService?.init(requireContext())
            }

            override fun onLogout() {
                blockDataService?.init(requireContext())
                Logger.log("funding", "funding-->退出登录--推荐")
            }

            override fun onLoginCancel() {
                isShowPayPage = false
            }

            override fun onLoginFailure() {
                isShowPayPage = false
            }
        }
        accountService?.registerObserver(loginObserver)
    }

    /**
     * The map's onCreate runs before anything draws on the map. The first render uses the block
     * data already held, and the click listeners are attached after that.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        showLoadingView()
        mRootView.findViewById<MyMapView>(R.id.map_view).onCreate(savedInstanceState)
        refreshData(fetchCurrentBlockData())
        initListener()
    }

    /**
     * The no-network view is swapped for the loading view before reloading, and refreshData later
     * swaps in either the content or the error view.
     */
    override fun noNetRetry() {
        showLoadingView()
        hideNoNetView()
        refreshPageData()
    }

    /**
     * Refreshes against the last stored room data. The result goes back to the main thread before
     * any views change. The status is ignored, so null data shows the no-network view.
     */
    fun refreshPageData() {
        blockDataService?.refresh(mBlockRoomData) { status, data ->
            lifecycleScope.launch(Dispatchers.Main) {
                refreshData(data)
            }
        }
    }

    /**
     * Opens the pay list and then overrides it: paying is hidden, "see more" is shown, the bar is
     * filled to 100 with no thumb, and every tier's status is set to false. That last step is what
     * makes the go-pay handler do nothing afterwards.
     */
    fun fundingFinished(data: BlockRoomData?) {
        showPayList()
        mRootView.findViewById<View>(R.id.include_pay_list).run {
            findViewById<TextView>(R.id.tv_know_more).visibility = View.GONE
            findViewById<Button>(R.id.btn_go_pay).visibility = View.GONE
            findViewById<Button>(R.id.btn_see_more).visibility = View.VISIBLE
        }
        mRootView.findViewById<TextView>(R.id.tv_top_title).text = "该猫屋支持已达成"
        mRootView.findViewById<TextView>(R.id.tv_differ_day).text = "已达成"
        mRootView.findViewById<SeekBar>(R.id.seek_bar).progress = 100
        mRootView.findViewById<SeekBar>(R.id.seek_bar).let {
            it.thumb = null
        }
        mRootView.findViewById<TextView>(R.id.tv_support_text).text =
            data?.fundingDetail?.supportText
        mPayListAdapter?.getDataList()?.forEach {
            it.status = false
        }
        mPayListAdapter?.notifyDataSetChanged()
    }

    /**
     * Fades ll_view1 in over 500 ms and hides the support-page sections. showSupportPage reverses
     * every visibility change made here.
     */
    fun showPayList() {
        mRootView.findViewById<LinearLayout>(R.id.ll_view1).let {
            it.alpha = 0f
        }
        ValueAnimator.ofFloat(0f, 1f)?.run {
            addUpdateListener {
                mRootView.findViewById<LinearLayout>(R.id.ll_view1).alpha =
                    it.animatedValue as Float
            }
            duration = 500
            interpolator = LinearInterpolator()
            start()
        }
        mRootView.findViewById<TextView>(R.id.tv_top_title).text = "部署前需筹集3只猫3个月口粮"
        mRootView.findViewById<View>(R.id.include_pay_list).visibility = View.VISIBLE
        mRootView.findViewById<Button>(R.id.btn_support).visibility = View.GONE
        mRootView.findViewById<LinearLayout>(R.id.ll_tags).visibility = View.GONE
        mRootView.findViewById<ConstraintLayout>(R.id.cl_map_view).visibility = View.GONE
        mRootView.findViewById<LinearLayout>(R.id.ll_support_day).visibility = View.GONE
    }

    /**
     * isShowPayPage is cleared inside the login-guarded block so that a later resume does not open
     * the page twice. initRecycle builds the tier list first, then the status check chooses
     * between the finished and normal list. The check runs even when initRecycle returned early on
     * an empty list.
     */
    fun showPayPage() {
        PetBlockUIHelper.checkLoginThen(context) {
            isShowPayPage = false
            viewModel.queryPayInfo(mFundingDetail?.id) { success, errmsg, data ->
                if (success) {
                    initRecycle(data?.payViewItemList)
                    //判断众筹是否结束
                    checkFundingStatus(
                        finish = { fundingFinished(it) },
                        noFinish = { showPayList() }
                    )
                } else {
                    Logger.log("", "funding--> showPayPage msg=$errmsg")
                    toast(errmsg)
                }
            }
        }
    }

    /**
     * An empty or null list only shows a toast. Otherwise a new adapter replaces any earlier one,
     * the first tier with status true is preselected, and the tiers are laid out in two columns.
     * Tapping an item moves the selection and redraws the whole list.
     */
    fun initRecycle(dataList: ArrayList<PayViewItemEntity>?) {
        if (dataList.isNullOrEmpty()) {
            toast("支付列表为空")
            return
        }
        context?.let { context ->
            mPayListAdapter = PetBlockCrowdFundingAdapter(context, dataList)
            adapterSelectDefault(dataList)
            val layoutManager = GridLayoutManager(context, 2)
            mRootView.findViewById<View>(R.id.include_pay_list)
                .findViewById<RecyclerviewAtFunding>(R.id.rv_pay_list).apply {
                    this.layoutManager = layoutManager
                    this.adapter = mPayListAdapter
                    mPayListAdapter?.run {
                        setOnItemClickListener(object : PetBlockCrowdFundingAdapter.OnItemClickListener {
                            override fun onItemClick(position: Int) {
                                mPayListAdapter?.setSelectedPosition(position)
                                mPayListAdapter?.notifyDataSetChanged()
                            }
                        })
                    }
                }
            // more than six items: limit the list to three rows and let it scroll
            mRootView.findViewById<View>(R.id.include_pay_list)
                .findViewById<RecyclerviewAtFunding>(R.id.rv_pay_list).viewTreeObserver.addOnGlobalLayoutListener {
                    // This runs on every layout pass of the list. Three rows means a height of 3 ×
                    // (item height + 10 dp): with 200 px items at density 3, the list is 3 × (200
                    // + 30) = 690 px.
                    if (dataList.size > 6) {
                        layoutManager.findViewByPosition(0)?.let { itemView ->
                            itemView.post {
                                mRootView.findViewById<View>(R.id.include_pay_list)
                                    .findViewById<RecyclerviewAtFunding>(R.id.rv_pay_list).setScroll(true)
                                val height = 3 * (itemView.height + 10.dpToPx())
                                val params = mRootView.findViewById<View>(R.id.include_pay_list)
                                    .findViewById<RecyclerviewAtFunding>(R.id.rv_pay_list).layoutParams
                                params.height = height
                                mRootView.findViewById<View>(R.id.include_pay_list)
                                    .findViewById<RecyclerviewAtFunding>(R.id.rv_pay_list).layoutParams =
                                    params
                            }
                        }
                    } else {
                        mRootView.findViewById<View>(R.id.include_pay_list)
                            .findViewById<RecyclerviewAtFunding>(R.id.rv_pay_list).setScroll(false)
                    }
                }
        }
    }

    /**
     * Restores the support layout, including the thumb and buttons that fundingFinished removes or
     * hides. Every successful refresh calls it.
     */
    private fun showSupportPage() {
        mRootView.findViewById<TextView>(R.id.tv_top_title).text = "一起支持参与新猫屋建设!"
        mRootView.findViewById<View>(R.id.include_pay_list).visibility = View.GONE
        mRootView.findViewById<Button>(R.id.btn_support).visibility = View.VISIBLE
        mRootView.findViewById<LinearLayout>(R.id.ll_tags).visibility = View.VISIBLE
        mRootView.findViewById<ConstraintLayout>(R.id.cl_map_view).visibility = View.VISIBLE
        mRootView.findViewById<LinearLayout>(R.id.ll_support_day).visibility = View.VISIBLE
        mRootView.findViewById<SeekBar>(R.id.seek_bar).let {
            it.thumb = context?.let { ctx ->
                ContextCompat.getDrawable(ctx, R.drawable.pet_block_crowd_funding_thumb_bg)
            }
        }
        mRootView.findViewById<View>(R.id.include_pay_list)
            .findViewById<TextView>(R.id.tv_know_more).visibility = View.VISIBLE
        mRootView.findViewById<View>(R.id.include_pay_list)
            .findViewById<Button>(R.id.btn_go_pay).visibility = View.VISIBLE
        mRootView.findViewById<View>(R.id.include_pay_list)
            .findViewById<Button>(R.id.btn_see_more).visibility = View.GONE
    }

    /**
     * Fetches fresh block data and calls finish or noFinish with it. Both callbacks do nothing by
     * default. A null detail counts as not finished. The fetched data is passed to the callbacks
     * but not stored in mBlockRoomData.
     */
    fun checkFundingStatus(
        finish: (BlockRoomData?) -> Unit = {},
        noFinish: (BlockRoomData?) -> Unit = {}
    ) {
        blockDataService?.refresh(
            mBlockRoomData,
            pos = 1,
            refreshCallback = { _, data ->
                val detail = data?.fundingDetail
                // funding is complete once the collected amount reaches the target
                if (detail != null && detail.crowdFundingTargetNum - detail.crowdFundingNum <= 0) {
                    finish(data)
                } else {
                    noFinish(data)
                }
            })
    }

    /**
     * Selects the first tier whose status is exactly true and stops there. If no tier qualifies,
     * the adapter's own default selection is left as it is.
     */
    private fun adapterSelectDefault(dataList: ArrayList<PayViewItemEntity>?) {
        dataList?.forEachIndexed { index, item ->
            if (item.status == true) {
                mPayListAdapter?.setSelectedPosition(index)
                return
            }
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        Logger.log("block信息流", "PetPictureFragment---onFragmentHide")
        isHide = true
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        Logger.log("block信息流", "PetPictureFragment---onFragmentShow")
        isHide = false
    }

    /**
     * The login observer and the map are torn down with the view, then recycle resets state so a
     * new view starts with a fresh animator and index.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        accountService?.unregisterObserver(loginObserver)
        mRootView.findViewById<MyMapView>(R.id.map_view)?.onDestroy()
        recycle()
    }

    /**
     * Clearing mAnimator after cancel lets supportDayAnimation build a new one for the next view.
     * needRefresh goes back to its initial true.
     */
    private fun recycle() {
        mFundingDetail = null
        mPayListAdapter = null
        mSupportIndex = 0
        mBlockRoomData = null
        mAnimator?.cancel()
        mAnimator = null
        needRefresh = true
    }

    override fun registerBlockType(): Int {
        return 3
    }

    override fun registerBlockDesc(): String {
        return "众筹block"
    }

    /**
     * An instance already attached cannot be reused, so a new one is created with the data.
     * Otherwise this instance keeps the data and is returned as it is.
     */
    override fun registerBlockFragment(data: Map<String, Any?>?): PetBaseBlockFragment {
        return if (this.isAdded) newInstance(data) else {
            mData = data
            this
        }
    }

    companion object {
        /**
         * The data goes into the mData field; the arguments bundle stays empty.
         */
        fun newInstance(data: Map<String, Any?>?): PetCrowdFundingFragment {
            val fragment = PetCrowdFundingFragment()
            val args = Bundle()
            fragment.arguments = args
            fragment.mData = data
            return fragment
        }
    }
}
