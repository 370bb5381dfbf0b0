/*
 * Base fragment for live-feed tabs. In onCreate it builds a block data service from the tab's
 * registered index. When the view is created it loads rooms through that service and hands a
 * non-empty successful result to the adapter the subclass supplies. Loading and no-network
 * overlays are inflated lazily into mRootView and then only shown or hidden. A ViewPager2
 * page-change callback forwards scroll and selection events to PetLiveTabServiceInstance, routed
 * by standalone mode and tab name, and calls loadMoreNetData near the end of the list. A
 * gesture-guide animation moves a hand icon and the pager's list until a scroll or a two-second
 * timer dismisses it.
 */
package com.hello.pet.livefeed.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.adapter.PetBlockAdapter
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.BlockBuildConfig
import com.hello.pet.livefeed.dataservice.BlockDataMainService
import com.hello.pet.livefeed.dataservice.BlockDataServiceFactory
import com.hello.pet.livefeed.dataservice.IBlockDataService
import com.hello.pet.livefeed.fragment.service.IPetTabService
import com.cytavel.ads.utils.DpUtils
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.corebundle.utils.NetUtils
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter

/**
 * 首页直播tab父类
 */
abstract class PetBaseTabFragment: BaseFragment(), IPetTabService {

    /**
     * Supplies the adapter that receives loaded rooms; its item count also decides whether the
     * no-network overlay may appear.
     */
    abstract fun fetchAdapter(): PetBlockAdapter?
    open fun noNetRetry() {
        // The default retry reruns the whole initial load, which hides the no-network overlay and
        // shows loading again.
        initNetData()
    }

    /**
     * 当前tab是否是在单独派生中
     */
    protected var isInSingleActivity: Boolean? = false
    //block管理器
    protected var blockDataService: IBlockDataService? = null
    //block管理器的唯一标识
    protected var blockDataServiceKey: String? = null
    /**
     * Both overlays are inflated and added to mRootView on first show; after that only their
     * visibility changes.
     */
    private var noNetView: View? = null
    private var loadingView: View? = null
    //猫屋id
    private var catHouseId: String? = null
    private var blockType: Int? = null

    /**
     * Stays null until runGestureGuid sets it; dismissGestureGuid acts only while it is true, so
     * repeated dismiss calls after the first do nothing.
     */
    private var isShowGestureGuid: Boolean? = null
    protected var gestureAnimator: ObjectAnimator? = null
    protected var valueAnimator: ValueAnimator? = null
    /**
     * Cancelled on dismiss but never created in this class.
     */
    protected  var viewPageAnimator: ObjectAnimator? = null

    /**
     * Assigned outside this class; the null-safe uses skip their work while it is null.
     */
    protected  var viewPager2: ViewPager2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        catHouseId = arguments?.getString("catHouseId")
        // The argument arrives as a string; only the exact value "true" counts, and a missing
        // argument gives false.
        isInSingleActivity = arguments?.getString("isInSingleActivity") == "true"
        Logger.log("二级页面", "$isInSingleActivity---标识")
        Logger.log("信息流", "PetRecommendFragment获取的猫屋id---$catHouseId---registerIndex--${registerIndex()}--${registerTabName()}")

        // Maps the tab index to a service config index: 0 becomes 1, 1 becomes 2, and any other
        // value passes through unchanged, so indices 1 and 2 both map to 2 and 3 stays 3.
        val index = when {
            registerIndex() == 0 -> 1
            registerIndex() == 1 -> 2
            else -> registerIndex()
        }
        blockDataServiceKey = BlockDataServiceFactory.createService(BlockBuildConfig(index ?: 1))
        // The key returned by createService is used straight away to look up the service instance.
        blockDataService = BlockDataServiceFactory.findService(blockDataServiceKey!!)

        activity?.let { blockDataService?.release(it) }
    }



    override fun onDestroy() {
        super.onDestroy()
        // Disposed in onDestroy rather than onDestroyView, so the service outlives view
        // recreation.
        blockDataService?.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // The overlay appears only when the device is offline and the adapter is empty, so cached
        // items stay swipeable offline. A null adapter makes the comparison false, so the overlay
        // is hidden. Paging is disabled while the overlay shows.
        if (!NetUtils.isNetworkAvailable(context) && fetchAdapter()?.getItemCount() == 0) {
            showNoNetView()
            viewPager2?.isUserInputEnabled = false
        }else {
            hideNoNetView()
            viewPager2?.isUserInputEnabled = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every view creation starts a fresh load.
        initNetData()
    }

    /**
     * 获取数据
     */
    fun initNetData() {
        Logger.log("信息流", "获取数据tabbase中--initNetData---${registerIndex()}")
        // On the "订阅" tab a logged-out user gets no load and no loading overlay. A missing account
        // service counts as logged out.
        if (registerTabName() == "订阅") {
            val isLogin = HelloRouter.getService(IAccountService::class.java)?.isLogin() ?: false
            if (!isLogin) return
        }
        hideNoNetView()
        showLoadingView()
        Logger.log("信息流", "获取数据tabbase中--startLoadBlockDataWithPrefix")
        blockDataService?.let {
            val filter = HashMap<String, String>()
            // The filter map stays empty unless catHouseId is non-empty.
            if (catHouseId.isNullOrEmpty().not()) {
                filter["catHouseId"] = catHouseId ?: ""
                filter["blockType"] = blockType?.toString() ?: ""
            }
            // The callback's UI work is posted with runOnUiThread and skipped once the fragment
            // has no activity. The logging, handleNoLogin, handleNoData, dispatchShowTabLayout and
            // firstLoadDataComplete calls run on whatever thread invokes the callback.
            it.loadRoomsWithFilter(requireActivity(),filter) { state, dataList ->
                activity?.runOnUiThread {
                    hideLoadingView()
                    // After the load ends, offline with an empty adapter shows the no-network
                    // overlay.
                    if (!NetUtils.isNetworkAvailable(context) && fetchAdapter()?.getItemCount() == 0) {
                        showNoNetView()
                    }
                }
                Logger.log("catdata", blockDataService?.getRoomList()?.size.toString())
                blockDataService?.getRoomList()?.let {
                    Log.d("DataService", "data = " + JSONObject.toJSONString(it))
                }
                when (state) {
                    PetLoadingState.SUCCESS -> {
                        val roomList = blockDataService?.getRoomList()
                        roomList?.forEach { data ->
                            Logger.log("猫屋数据","猫屋名称--"+data.catHouseName)
                        }
                        activity?.runOnUiThread {
                            // A successful but empty result leaves the adapter's current list
                            // untouched.
                            if (!roomList.isNullOrEmpty()) {
                                Log.d("DataService", "set data to adapter = " + roomList.size)
                                fetchAdapter()?.setBlockDataList(roomList.toMutableList())
                            }
                        }
                    }
                    PetLoadingState.FAILED -> {
                        activity?.runOnUiThread {
                            showMessage("网络开小差")
                        }
                    }
                    PetLoadingState.INVALID_TOKEN -> {
                        // Not posted to the UI thread, unlike the other state branches.
                        handleNoLogin()
                    }
                    else -> {
                    }
                }
                // Runs for every state, including failure and invalid token.
                handleNoData()
                PetLiveTabServiceInstance.dispatchShowTabLayout()
                // Only the tab registered at index 1 gets this hook, and it fires after every
                // completed load, not just the first.
                if (registerIndex() == 1) {
                    firstLoadDataComplete()
                }
            }
        }
    }

    protected open fun firstLoadDataComplete() {
    }

    /**
     * 显示加载中的布局
     */
    protected fun showLoadingView() {
        if (loadingView == null) {
            val inflate = LayoutInflater.from(context).inflate(R.layout.pet_live_loading_layout, null, false)
            loadingView = inflate
            val gifView = inflate?.findViewById<ImageView>(R.id.iv_loading)
            // Requires a non-null context and an iv_loading view in the loading layout; otherwise
            // the !! operators throw.
            Glide.with(context!!).load(R.drawable.pet_live_loading_icon).asGif().into(gifView!!)
            mRootView.addView(loadingView)
        } else {
            loadingView?.visibility = View.VISIBLE
        }
        Logger.log("信息流", "${registerTabName()}--显示加载中")
    }

    /**
     * 隐藏加载中的布局
     */
    protected fun hideLoadingView() {
        loadingView?.visibility = View.GONE
        Logger.log("信息流", "${registerTabName()}--隐藏加载中")
    }


    /**
     * 显示无网络布局
     */
    protected fun showNoNetView() {
        if (noNetView == null) {
            noNetView = LayoutInflater.from(context).inflate(R.layout.pet_live_no_net_layout, null, false)
            mRootView.addView(noNetView)
            // Searches all of mRootView for tv_retry, so the first match under the root gets the
            // retry listener.
            val tvRetry = mRootView.findViewById<View>(R.id.tv_retry)
            tvRetry?.setOnClickListener {
                noNetRetry()
            }
        } else {
            noNetView?.visibility = View.VISIBLE
        }
    }

    /**
     * 隐藏无网络布局
     */
    protected fun hideNoNetView() {
        noNetView?.visibility = View.GONE
    }

    protected open fun loadMoreNetData() {
        Logger.log("信息流", "加载更多执行--loadMoreNetData")
    }
    /**
     * 处理无数据交互
     */
    protected open fun handleNoData() {
        Logger.log("信息流", "处理无数据界面")
    }

    /**
     * 处理无登录交互
     */
    protected open fun handleNoLogin() {
        Logger.log("信息流", "登录失效")
    }

    /**
     * viewpage2的回调事件
     */
    var currentViewPageListener: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            onViewpage2ScrollStateChanged(state)
            // Routing: a standalone page uses the select callbacks, the "推荐" tab uses the scroll
            // callbacks, and any other tab uses the state callbacks. A null isInSingleActivity
            // counts as not standalone here.
            if (isInSingleActivity != true) {
                if (registerTabName() == "推荐") {
                    PetLiveTabServiceInstance.dispatchScrollCallbacksScrollStateChanged(state)
                } else {
                    PetLiveTabServiceInstance.dispatchStateCallbacksScrollStateChanged(state)
                }
            } else {
                //独立页面
                PetLiveTabServiceInstance.dispatchSelectCallbacksScrollStateChanged(state)
            }
            // Any scroll state change ends a running gesture guide.
            dismissGestureGuid()
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            onViewpage2PageScrolled(position, positionOffset, positionOffsetPixels)
            if (isInSingleActivity != true) {
                if (registerTabName() == "推荐") {
                    PetLiveTabServiceInstance.dispatchScrollCallbacksScrolled(position, positionOffset, positionOffsetPixels)
                } else {
                    PetLiveTabServiceInstance.dispatchStateCallbacksScrolled(position, positionOffset, positionOffsetPixels)
                }
            } else {
                //独立页面
                PetLiveTabServiceInstance.dispatchSelectCallbacksScrolled(position, positionOffset, positionOffsetPixels)
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            Logger.log("生命周期1", "block滑动--${registerTabName()}---$position")
            if (isInSingleActivity == true) {
                //独立页面
                PetLiveTabServiceInstance.dispatchSelectCallbacksSelected(position)
            } else {
                if (registerTabName() == "推荐") {
                    PetLiveTabServiceInstance.dispatchScrollCallbacksSelected(position)
                } else {
                    PetLiveTabServiceInstance.dispatchStateCallbacksSelected(position)
                }
            }

            // The return value is not used here.
            blockDataService?.getPositionStatus(position)
            BlockDataMainService.notifyBlockRoomWillChange("position")
            // The trigger page is the second-to-last one: with 10 items, selecting position 8
            // calls loadMoreNetData. With no adapter the value stays -2, which no position
            // matches.
            var selectIndex = -2
            viewPager2?.adapter?.let {
                selectIndex = it.itemCount-2
            }
            if (position == selectIndex) {
                loadMoreNetData()
            }
        }

    }

    protected open fun onViewpage2ScrollStateChanged(state: Int) {

    }

    protected open fun onViewpage2PageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * 手势引导中列表当前的滚动方向
     */
    private var isUp = true

    /**
     * 开始手势引导动画
     */
    protected fun runGestureGuid() {
        isShowGestureGuid = true
        val gestureView = view?.findViewById<View>(R.id.in_gesture_guid)
        val ivGesture = gestureView!!.findViewById<ImageView>(R.id.iv_gesture)

        // 创建 ObjectAnimator 动画，让图片上下移动
        gestureAnimator = ObjectAnimator.ofFloat(ivGesture, "translationY", 0f, DpUtils.dip2px(-90f).toFloat())
            .setDuration(1000)
        gestureAnimator?.repeatMode = ObjectAnimator.REVERSE // 重复模式为 REVERSE
        gestureAnimator?.repeatCount = ValueAnimator.INFINITE // 动画重复次数为 INFINITE
        gestureAnimator?.start()

        // ViewPager2 的第一个子View是内部的RecyclerView
        val recyclerView = viewPager2!!.getChildAt(0) as RecyclerView

        // 创建属性动画来模拟 RecyclerView 移动
        valueAnimator = ValueAnimator.ofFloat(0f, DpUtils.dip2px(90f).toFloat())
        // Each animation frame scrolls by a fixed 3dp and ignores the animated value. The distance
        // moved per leg therefore depends on the frame count, not on the 90dp range.
        valueAnimator?.addUpdateListener {
            recyclerView.scrollBy(0, if (isUp) DpUtils.dip2px(3f) else -DpUtils.dip2px(3f))
        }

        // 每次动画重复时反转滚动方向
        valueAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
                isUp = !isUp
            }

        })
        valueAnimator?.interpolator = LinearInterpolator()
        valueAnimator?.duration = 1000 // 设置动画时长
        valueAnimator?.repeatMode = ValueAnimator.REVERSE
        valueAnimator?.repeatCount = ValueAnimator.INFINITE
        valueAnimator?.start()

        // Auto-dismisses after 2000ms, about one up-and-back cycle, unless a scroll has already
        // dismissed it.
        view?.findViewById<View>(R.id.in_gesture_guid)?.postDelayed({ dismissGestureGuid() }, 2000L)
    }


    /**
     * 取消手势引导动画
     */
    protected fun dismissGestureGuid() {
        // The flag is cleared first, so a later scroll or the delayed dismissal finds nothing to
        // do.
        if (isShowGestureGuid == true){
            isShowGestureGuid = false
            viewPageAnimator?.cancel()
            gestureAnimator?.cancel()
            valueAnimator?.cancel()
            val gestureView = view?.findViewById<View>(R.id.in_gesture_guid)
            gestureView?.visibility = View.GONE
            // Resets the pager's own scrollY after the animators are cancelled.
            viewPager2?.scrollY = 0
        }
    }

}
