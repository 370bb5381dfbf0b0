/*
 * Shows live pet rooms one page at a time in a ViewPager2 backed by PetBlockAdapter, with
 * SmartRefreshLayout for pull-to-refresh and load-more. Both actions read from the inherited
 * blockDataService: a refresh replaces the adapter's whole list, while load-more appends to it.
 * Page scroll callbacks record the latest pixel offset, which load-more later scrolls back out.
 * Registrations made in initView and onViewCreated (the page callback, the login observer and the
 * refresh service) are each undone in onDestroyView.
 */
package com.hello.pet.livefeed.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.PetRefreshService
import com.hello.pet.livefeed.adapter.PetBlockAdapter
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.fragment.service.IPetBlockService
import com.hello.pet.livefeed.fragment.service.IPetTabService
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

/**
 * Implementing PetRefreshService and IPetTabService lets outside code turn this tab's swiping and
 * pull-to-refresh on or off.
 */
class PetRecommendFragment : PetBaseTabFragment(), PetRefreshService, IPetTabService {
    /* 再次强调 推荐页个 直播页的 "数据获取接口就在 IBlockDataService"接口" */
    override fun getContentViewId(): Int {
        return R.layout.pet_home_recommend_viewpage_layout
    }

    override fun registerTabName(): String {
        return "推荐"
    }

    /**
     * This index 1 is the same value that allowViewpage2Scroll checks and that initData passes to
     * the adapter.
     */
    override fun registerIndex(): Int? {
        return 1
    }

    override fun registerFragment(): BaseFragment {
        return this
    }

    private var petBlockAdapter: PetBlockAdapter? = null

    /**
     * Takes the first account service the router returns, or null; when it is null, the observer
     * calls in onViewCreated and onDestroyView do nothing.
     */
    private val accountService: IAccountService? by lazy {
        HelloRouter.loadServices(IAccountService::class.java).firstOrNull()
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // The pager must be set first, since initListener and initData both read it through
        // viewPager2.
        viewPager2 = rootView?.findViewById(R.id.pet_view_page)
        // 初始化监听器
        initListener()
        //初始化数据
        initData()
    }

    private fun initData() {
        // The adapter is built only while the fragment has an activity; otherwise petBlockAdapter
        // stays null and the pager gets a null adapter.
        petBlockAdapter = activity?.let {
            PetBlockAdapter(it, blockDataServiceKey, isInSingleActivity, 1)
        }
        // The block services are set before the adapter is attached to the pager.
        petBlockAdapter?.setBlockServices(HelloRouter.loadServices(IPetBlockService::class.java))
        DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        viewPager2?.adapter = petBlockAdapter
    }

    /**
     * On SUCCESS the rows are appended after the current pages. On any state the footer spinner is
     * stopped. After 800 ms the pager's inner RecyclerView, its first child, is scrolled back by
     * the last recorded offset: for example, an offset of 120 gives scrollBy(0, -120).
     */
    override fun loadMoreNetData() {
        blockDataService?.observeRoomList { dataLoadingState, mutableList ->
            if (dataLoadingState == PetLoadingState.SUCCESS) {
                mutableList?.forEach {
                    Logger.d("猫屋数据", "名称推荐--${it.catHouseName}")
                }
                // A null result appends an empty list rather than skipping the call.
                petBlockAdapter?.appendBlockData(mutableList?.toMutableList() ?: mutableListOf())
            }
            view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.let {
                it.finishLoadMore()
            }
            view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.postDelayed({
                // 回滚残留的页面偏移
                if (positionOffsetPixels != 0) {
                    (viewPager2!!.getChildAt(0) as RecyclerView).scrollBy(0, -positionOffsetPixels)
                }
            },800)
        }
    }

    //是否是新用户 手势引导
    private var isNewUser: Boolean = true

    override fun onViewpage2ScrollStateChanged(state: Int) {
        super.onViewpage2ScrollStateChanged(state)
    }

    /**
     * Updated by onViewpage2PageScrolled and read by the delayed rollback in loadMoreNetData.
     */
    private var positionOffsetPixels = 0

    /**
     * @param position 当前页面, 及你点击滑动的页面
     * @param positionOffset 当前页面偏移的百分比
     * @param positionOffsetPixels 当前页面偏移的像素位置
     */
    override fun onViewpage2PageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onViewpage2PageScrolled(position, positionOffset, positionOffsetPixels)
        // Overwritten on every scroll callback, so it always holds the most recent offset.
        this.positionOffsetPixels = positionOffsetPixels
    }

    /**
     * The stored key is written before the guide is shown, so once it is true, later first loads
     * skip the guide.
     */
    override fun firstLoadDataComplete() {
        super.firstLoadDataComplete()
        // 手势引导显示
        if (isNewUser && SPHandle.getInstance(context?.applicationContext).getBoolean("pet_live_gesture_scroll_guide_key").not()) {
            SPHandle.getInstance(context?.applicationContext).putBoolean("pet_live_gesture_scroll_guide_key", true)
            //手势引导显示
            view?.findViewById<View>(R.id.in_gesture_guid)?.visibility = View.VISIBLE
            runGestureGuid()
        }
    }


    /**
     * Calls init before each load. On SUCCESS the whole list is replaced, with null becoming
     * empty. On any other state the old pages stay and a message is shown. finishRefresh runs
     * either way. requireContext throws if the fragment is detached.
     */
    private fun refreshListData(queryParamMap: java.util.HashMap<String, String>?) {
        blockDataService?.init(requireContext())
        blockDataService?.loadRoomsByFilter(queryParamMap) { roomStatus, loadRoomData ->
            if (roomStatus == PetLoadingState.SUCCESS) {
                loadRoomData?.forEach {
                    Logger.d("猫屋数据", "猫屋名称--${it.catHouseName}---类型--${it.type}")
                }
                petBlockAdapter?.setBlockDataList(loadRoomData?.toMutableList() ?: mutableListOf())
            } else {
                showMessage("刷新失败")
            }
            view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.let { it.finishRefresh() }
        }
    }

    /**
     * Pulling down calls refreshListData with a null map, so no filter is applied. Pulling up at
     * the end calls loadMoreNetData.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //下拉 刷新组件
        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setRefreshHeader(ClassicsHeader(activity))
        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setRefreshFooter(ClassicsFooter(activity))
        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setOnRefreshListener {
            refreshListData(null)
        }
        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setEnableLoadMore(true)
        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setOnLoadMoreListener {
            loadMoreNetData()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 触发登录 注册
     */
    private lateinit var loginObserver: IAccountService.Observer

    /**
     * The observer calls init on the data service again after a login or a logout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loginObserver = object : IAccountService.Observer {
            override fun onLoginSuccess() {
                blockDataService?.init(requireContext())
                Logger.d("信息流", "登录成功--推荐")
            }

            override fun onLoginFailure() {

            }

            override fun onLoginCancel() {

            }

            override fun onLogout() {
                blockDataService?.init(requireContext())
                Logger.d("信息流", "退出登录--推荐")
            }
        }
        accountService?.registerObserver(loginObserver)

        // Added here and removed in onDestroyView, so the shared registry only holds this fragment
        // while its view exists.
        PetLiveTabServiceInstance.addRefreshService(this)
    }

    /**
     * The same currentViewPageListener instance must be passed to unregister in onDestroyView.
     */
    fun initListener() {
        viewPager2?.registerOnPageChangeCallback(currentViewPageListener)
    }

    /**
     * loginObserver is lateinit. It is assigned in onViewCreated, which runs before this method.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        accountService?.unregisterObserver(loginObserver)
        viewPager2?.unregisterOnPageChangeCallback(currentViewPageListener)
        PetLiveTabServiceInstance.removeRefreshService(this)
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        Logger.d("信息流", "PetRecommendFragment---onFragmentHide")
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        Logger.d("信息流", "PetRecommendFragment---onFragmentShow")
    }


    override fun refreshCatList(type: Int, queryParamMap: HashMap<String, String>?) {
    }

    /**
     * Only tabIndex 1, this tab's registered index, changes swiping; any other index is ignored.
     */
    override fun allowViewpage2Scroll(tabIndex: Int, allow: Boolean) {
        if (tabIndex == 1) {
            viewPager2?.isUserInputEnabled = allow
        }
    }

    /**
     * Only pull-to-refresh is toggled; load-more keeps the setting made in onActivityCreated.
     */
    override fun enableRefreshPull(allow: Boolean) {
        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setEnableRefresh(allow)
    }

    /**
     * Returns the adapter the pager actually holds, cast to PetBlockAdapter.
     */
    override fun fetchAdapter(): PetBlockAdapter {
        return viewPager2?.adapter as PetBlockAdapter
    }
}
