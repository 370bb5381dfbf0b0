/*
 * Shows a vertical pager of room blocks with pull-to-refresh, paging and a login gate.
 * refreshListData replaces the adapter's list through blockDataService.loadRoomsByFilter, and
 * loadMoreNetData appends pages through observeRoomList. Both treat a page of fewer than 5 items
 * as the end of the data. State shared across callbacks is isNoMore, positionOffsetPixels from
 * scroll events and currentWatchPosition from page selection. initView must assign viewPager2
 * before the listener and adapter are attached, and every registration made in onViewCreated and
 * initListener is undone in onDestroyView.
 */
package com.hello.pet.livefeed.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.PetRefreshService
import com.hello.pet.livefeed.adapter.PetBlockAdapter
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.fragment.service.IPetBlockService
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

class PetSubscribeFragment : PetBaseTabFragment(), PetRefreshService {
    /**
     * Stays null until initData runs, so the earlier ?. calls on it do nothing.
     */
    private var petBlockAdapter: PetBlockAdapter? = null
    /**
     * Resolved through the router on first use; if it is null, handleNoLogin treats the user as
     * logged out.
     */
    private val accountService: IAccountService? by lazy {
        HelloRouter.a(IAccountService::class.java)
    }

    /**
     * Assigned in onViewCreated; onDestroyView reads it, and reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loginObserver: IAccountService.Observer
    /**
     * Last pixel offset reported by onViewpage2PageScrolled, used after a load-more to scroll the
     * pager back.
     */
    private var positionOffsetPixels: Int = 0
    /**
     * Set by each successful load-more and reset to false by every refresh, whatever its outcome.
     */
    private var isNoMore: Boolean? = false
    /**
     * Written by subscribeBlockListener.onPageSelected; refreshCatList reads it to find the room
     * to keep in view.
     */
    private var currentWatchPosition: Int? = 0
    private lateinit var subscribeBlockListener: OnPageChangeCallback

    private fun initData() {
        petBlockAdapter = PetBlockAdapter(requireActivity(), blockDataServiceKey, false, 0)
        petBlockAdapter?.setBlockServices(HelloRouter.b(IPetBlockService::class.java))
        viewPager2?.adapter = petBlockAdapter
        Logger.b("信息流", viewPager2?.currentItem.toString())
    }

    private fun invalidToken() {
        // The list is cleared before logout starts, and when logout finishes handleNoLogin shows
        // the login prompt.
        context?.let {
            //清理数据源
            petBlockAdapter?.setBlockDataList(arrayListOf())
            LogoutCommandImpl(it, object : LogoutCommand.Callback {
                override fun onLogoutFinish() {
                    handleNoLogin()
                }

                override fun isDestroy(): Boolean = true
                override fun onFailed(errCode: Int, msg: String?) {

                }
            }).execute()
        }
    }

    /**
     * stayPosition is a page index jumped to without animation after a successful load;
     * refreshCatList passes 0 there.
     */
    private fun refreshListData(hashMap: HashMap<String, String>?, stayPosition: Int?) {
        // Clearing the no-more flag first re-enables the footer after an earlier refresh had
        // reached the end.
        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
            ?.setNoMoreData(false)
        blockDataService?.loadRoomsByFilter(hashMap) { state, list ->
            view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishRefresh()
            isNoMore = false
            if (state == PetLoadingState.SUCCESS) {
                list?.forEach {
                    Logger.b("猫屋数据", "猫屋名称--${it.catHouseName}")
                }
                petBlockAdapter?.setBlockDataList(list.orEmpty().toMutableList())
                stayPosition?.let { viewPager2?.setCurrentItem(it, false) }
                // A null list counts as 0. For example, 3 items gives 3 < 5, so the footer is
                // marked as having no more data.
                if ((list?.size ?: 0) < 5) {
                    view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
                        ?.setNoMoreData(true)
                }
            } else if (state == PetLoadingState.INVALID_TOKEN) {
                showMessage("登录状态失效，请重新登录")
                invalidToken()
            } else {
                showMessage("网络开小差了，请稍后再试")
            }
            // Runs on success and on failure, so the empty placeholder always follows the
            // adapter's count after the call.
            handleNoData()
        }
    }


    override fun allowViewpage2Scroll(tabIndex: Int, allow: Boolean) {
        // Only index 0 applies here, which is the value registerIndex returns for this tab.
        if (tabIndex == 0) {
            viewPager2?.isUserInputEnabled = allow
        }
    }


    override fun enableRefreshPull(allow: Boolean) {
        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setEnableRefresh(allow)
    }

    override fun fetchAdapter(): PetBlockAdapter? {
        // Reads from the pager instead of the field, so it returns null until initData has set the
        // adapter.
        return if (viewPager2?.adapter != null) {
            viewPager2?.adapter as PetBlockAdapter
        } else {
            null
        }
    }

    override fun firstLoadDataComplete() {
        super.firstLoadDataComplete()
        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishLoadMore()
        // Evaluates as (itemCount ?: 0) < 5, so a missing adapter also marks no more data.
        if (fetchAdapter()?.itemCount ?: 0 < 5) {
            view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
                ?.setNoMoreData(true)
        }

    }

    override fun getContentViewId(): Int {
        return R.layout.pet_home_viewpage_layout
    }


    override fun handleNoData() {
        super.handleNoData()
        // Evaluates as (itemCount ?: 0) != 0, so the placeholder shows when the adapter is empty
        // or null.
        view?.findViewById<View>(R.id.in_no_subscribe)?.visibility =
            if (petBlockAdapter?.itemCount ?: 0 != 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
        // The click listener is set again on every call and replaces the previous one; the button
        // switches to tab 1.
        view?.findViewById<View>(R.id.in_no_subscribe)
            ?.findViewById<TextView>(R.id.tv_go_recommend)
            ?.setOnClickListener {
                PetLiveTabServiceInstance.dispatchTabPositionChanged(1)
            }
    }


    override fun handleNoLogin() {
        super.handleNoLogin()
        // Logged out hides the refresh layout and shows the login prompt, and logged in reverses
        // both.
        if (!(accountService?.isLogin() == true)) {
            hideLoadingView()
            petBlockAdapter?.setBlockDataList(arrayListOf())
            view?.findViewById<View>(R.id.in_no_login)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.in_no_subscribe)?.visibility = View.GONE
            view?.findViewById<View>(R.id.in_no_login)
                ?.findViewById<TextView>(R.id.tv_login)
                ?.setOnClickListener {
                    HelloRouter.b(context, "/user/login")
                }
            view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.visibility =
                View.GONE
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.visibility =
                View.VISIBLE
            view?.findViewById<View>(R.id.in_no_login)?.visibility = View.GONE
        }
    }

    fun initListener() {
        viewPager2?.registerOnPageChangeCallback(currentViewPageListener)
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // The pager must be set before initListener and initData, because both read it through
        // viewPager2.
        viewPager2 = rootView?.findViewById(R.id.pet_subscribe_view_page)
        initListener()
        initData()
    }

    override fun loadMoreNetData() {
        super.loadMoreNetData()
        // When the last page was short, no request is made; the footer animation is only finished
        // and marked done.
        if (isNoMore == true) {
            view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishLoadMore()
            view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setNoMoreData(true)
            return
        } else {
            blockDataService?.observeRoomList { state, list ->
                view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishLoadMore()
                if (state == PetLoadingState.SUCCESS) {
                    list?.forEach {
                        Logger.b("猫屋数据", "猫屋名称--${it.catHouseName}")
                    }
                    // For example, 5 items leaves isNoMore false and 4 items sets it true.
                    isNoMore = (list.orEmpty().size < 5)
                    petBlockAdapter?.appendBlockData(list.orEmpty().toMutableList())
                    if (isNoMore!!) {
                        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
                            ?.setNoMoreData(true)
                    }
                } else if (state == PetLoadingState.FAILED) {

                } else if (state == PetLoadingState.INVALID_TOKEN) {
                    invalidToken()
                }
                // Scroll back by the last page offset once the new items are laid out
                view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.let {
                    // The offset is read when the 800 ms delay ends, not when the data arrives.
                    // The code relies on the pager's first child being its RecyclerView, and a
                    // negative dy scrolls back by the stored offset. viewPager2!! throws if the
                    // pager has been cleared by then.
                    it.postDelayed({
                        if (positionOffsetPixels != 0) {
                            val childAt = viewPager2!!.getChildAt(0)
                            (childAt as RecyclerView).scrollBy(0, -positionOffsetPixels)
                        }
                    }, 800)
                }

            }

        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Each removal here pairs with a registration in onViewCreated, and the last one pairs
        // with initListener.
        PetLiveTabServiceInstance.removeRefreshService(this)
        PetLiveTabServiceInstance.removeStateCallback(subscribeBlockListener)
        accountService?.unregisterObserver(loginObserver)
        // Unregistering only works if currentViewPageListener returns the same instance that
        // initListener registered.
        viewPager2?.unregisterOnPageChangeCallback(currentViewPageListener)
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        Logger.b("信息流","PetSubscribeFragment---onFragmentHide")
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        Logger.b("信息流","PetSubscribeFragment---onFragmentShow")
        // Runs again on every show, so a login or logout that happened while the tab was hidden is
        // reflected.
        handleNoLogin()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.let {
            it.setRefreshHeader(ClassicsHeader(activity))
        }
        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.let {
            it.setRefreshFooter(ClassicsFooter(activity))
        }
        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.let {
            // A pull-down reloads with no filter and no page to stay on.
            it.setOnRefreshListener {
                refreshListData(null, null)
            }
        }
        // Pull-up loading is switched off on this layout.
        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setEnableLoadMore(false)
        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.let {
            it.setOnLoadMoreListener {
            }
        }

        // Both login success and logout re-initialise the data service before acting. Success
        // reloads the list, while logout shows the login prompt.
        loginObserver = object : IAccountService.Observer {
            override fun onLoginSuccess() {
                Logger.b("信息流", "登录成功--推荐")
                blockDataService?.init(requireContext())
                refreshListData(null, null)
            }

            override fun onLoginFailure() {

            }

            override fun onLogout() {
                Logger.b("信息流", "退出登录--推荐")
                blockDataService?.init(requireContext())
                handleNoLogin()
            }

            override fun onLoginCancel() {

            }
        }

        accountService?.registerObserver(loginObserver)
        // Registering as a refresh service is what exposes refreshCatList and enableRefreshPull to
        // the tab service until onDestroyView removes it.
        PetLiveTabServiceInstance.addRefreshService(this)
        // Only records the selected page in currentWatchPosition; refreshCatList consumes it
        // later.
        subscribeBlockListener = object : OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentWatchPosition = position
            }
        }
        PetLiveTabServiceInstance.addStateCallback(subscribeBlockListener)
    }

    override fun onViewpage2PageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        super.onViewpage2PageScrolled(position, positionOffset, positionOffsetPixels)
        // The parameter shadows the field, so this. is needed to store the value.
        this.positionOffsetPixels = positionOffsetPixels
    }

    override fun refreshCatList(type: Int, hashMap: HashMap<String, String>?) {
        // Acts only for type 0 and a pageName equal to this tab's registerTabName value; any other
        // call is ignored.
        if (type == 0 && hashMap?.get("pageName") == registerTabName()) {
            // With isStayPosition "true", the id of the room at currentWatchPosition is sent as
            // the catHouseId filter and the pager jumps to page 0. If no room sits at that
            // position, orEmpty sends an empty id. Any other value passes the map on unchanged.
            if (hashMap?.get("isStayPosition") == "true") {
                val paramsMap = HashMap<String, String>()
                paramsMap["catHouseId"] =
                    petBlockAdapter?.getBlockRoomData(currentWatchPosition)?.catHouseId.orEmpty()
                refreshListData(paramsMap, 0)
                Logger.b(
                    "信息流",
                    "接受-----${JSON.toJSONString(hashMap)}---传id---${petBlockAdapter?.getBlockRoomData(
                        currentWatchPosition
                    )?.catHouseId.orEmpty()}"
                )
            } else {
                refreshListData(hashMap, null)
            }
        }
    }

    /**
     * The fragment registers itself as the fragment for this tab.
     */
    override fun registerFragment(): BaseFragment = this

    override fun registerTabName(): String {
        return "订阅"
    }

    override fun registerIndex(): Int? {
        return 0
    }

}
