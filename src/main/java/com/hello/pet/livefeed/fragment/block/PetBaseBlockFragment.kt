/*
 * Base fragment for one block in a paged live feed. In onCreate it reads its settings from the
 * mData map and registers a block-list page callback and a top-tab callback with
 * PetLiveTabServiceInstance, plus a bottom-tab listener with RegisterManager; onDestroyView
 * unregisters them. The callbacks record which list position, top tab and bottom tab are current.
 * When this block is the one shown, they call onPause or onResume directly, so tab switches also
 * send the page-out or page-in tracking events. Subclasses override the scroll hooks and
 * refreshData, and can lazily inflate no-content, no-network and loading overlays onto the root
 * view.
 */
package com.hello.pet.livefeed.fragment.block

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.dataservice.BlockDataServiceFactory
import com.hello.pet.livefeed.dataservice.IBlockDataService
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.service.IPetBlockService
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.register.OnTabChangeListener
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.publicbundle.logger.Logger

abstract class PetBaseBlockFragment : BaseFragment(), IPetBlockService {
    protected val accountService: IAccountService by lazy {
        HelloRouter.getService(IAccountService::class.java)
    }

    /**
     * Argument map read in onCreate and fetchCurrentBlockData under the keys "data",
     * "blockDataKey", "position", "tabIndex" and "isInSingleActivity"; it must be set before
     * onCreate, and a value of the wrong type makes the matching cast throw.
     */
    var mData: Map<String, Any?>? = null

    //block数据
    var blockDataService: IBlockDataService? = null

    //当前block所在位置
    protected var position: Int? = null

    //当前处于的tab位置
    protected var tabIndex: Int? = null

    //是否为单tab页面
    protected var isInSingleActivity: Boolean? = null

    protected var blockRoomData: BlockRoomData? = null

    /**
     * Caches the "data" entry on first success; while that entry is missing the cache stays null
     * and every call reads the map again.
     */
    fun fetchCurrentBlockData(): BlockRoomData? {
        if (blockRoomData == null) {
            blockRoomData = mData?.get("data") as BlockRoomData?
            return blockRoomData
        } else {
            return blockRoomData
        }
    }

    //当前显示的block所在位置
    protected var currentBlockListPosition: Int? = 0

    //当前tab位置
    protected var currentTabPosition: Int? = PetLiveTabServiceInstance.currentIndex

    //当前底部tab位置
    private var currentBottomTabPosition: Int = 0

    /**
     * Receives the block list's paging events; one instance goes to exactly one of the three
     * callback lists chosen in initMutilListeners.
     */
    protected var pageScrollListener: ViewPager2.OnPageChangeCallback? = null

    //直播顶部tab切换状态
    protected var tabChangeListener: ViewPager2.OnPageChangeCallback? = null

    //底部主tab切换状态
    protected var onBottomTabChangeListener: OnTabChangeListener? = null

    private fun initMutilListeners() {
        //block滑动状态管理
        pageScrollListener = object : ViewPager2.OnPageChangeCallback() {
            //滑动状态变更
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                onBlockPageScrollStateChanged(state)
            }

            //滑动中状态
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                Logger.log(
                    "滑动操作",
                    "猫屋信息--" + fetchCurrentBlockData()?.catHouseName + "--" + position + "---" + positionOffset + "--" + positionOffsetPixels
                )
                onBlockPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            //pager选中状态
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Stored before the hook runs so subclasses and isCurrentBlockPosition already see
                // the new selection.
                currentBlockListPosition = position
                Logger.log("生命周期1", "选择的位置block list---${currentBlockListPosition}")
                onBlockPageSelected(position)
            }
        }
        // Single-activity blocks go to the select list, tabIndex 1 goes to the scroll list, and
        // anything else, including a null tabIndex, goes to the state list. onDestroyView repeats
        // this choice, so both flags must be unchanged in between, or the removal misses the list
        // the callback is in.
        if (isInSingleActivity == true) {
            PetLiveTabServiceInstance.addSelectCallback(pageScrollListener!!)
        } else {
            if (tabIndex != null && tabIndex == 1) {
                Logger.log("生命周期1", "注入监听${tabIndex}--推荐")
                PetLiveTabServiceInstance.addScrollCallback(pageScrollListener!!)
            } else {
                Logger.log("生命周期1", "注入监听${tabIndex}--订阅")
                PetLiveTabServiceInstance.addStateCallback(pageScrollListener!!)
            }
        }

        //顶部tab切换状态监听
        tabChangeListener = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(tabPosition: Int) {
                super.onPageSelected(tabPosition)
                currentTabPosition = tabPosition
                onTopTabChangePageSelect(tabPosition)
                // Only the block currently shown reacts. For example, with tabIndex 1, selecting
                // top tab 0 pauses it and reselecting tab 1 resumes it; a null tabIndex always
                // pauses.
                if (currentBlockListPosition == position) {
                    //控制当前页面的开始暂停等情况
                    if (tabIndex == null || tabIndex != tabPosition) {
                        Logger.log("猫屋数据", "切换-暂停"+ fetchCurrentBlockData()?.catHouseName)
                        onPause()
                    } else {
                        Logger.log("猫屋数据", "切换-启动"+fetchCurrentBlockData()?.catHouseName)
                        onResume()
                    }
                }
            }
        }
        // Registered in every mode, including single-activity, unlike pageScrollListener.
        PetLiveTabServiceInstance.addPageCallback(tabChangeListener!!)

        //底部tab切换状态监听
        onBottomTabChangeListener =
            OnTabChangeListener { oldPosition, oldTabName, currentPosition, currentTabName ->
                currentBottomTabPosition = currentPosition
                // Only the block currently shown in its list reacts: bottom tab 0 resumes and
                // every other tab pauses. Each call also sends the page-in or page-out tracking
                // event.
                if (currentBlockListPosition == position) {
                    if (currentPosition != 0) {
                        onPause()
                    } else {
                        onResume()
                    }
                }
            }
        // Added to a shared singleton, so it must be removed in onDestroyView or it keeps calling
        // into this fragment.
        RegisterManager.getInstance().addTabChangeListener(onBottomTabChangeListener)
    }

    protected open fun onTopTabChangePageSelect(tabPosition: Int) {

    }

    /**block页面滑动了*/
    protected open fun onBlockPageScrolled(
        position: Int, positionOffset: Float, positionOffsetPixels: Int
    ) {

    }

    /**block页面选择了*/
    protected open fun onBlockPageSelected(position: Int) {

    }

    /**滑动状态变更*/
    protected open fun onBlockPageScrollStateChanged(state: Int) {

    }

    /**
     * Every setting below becomes null when mData is null or lacks the key.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val blockDataKeyValue= mData?.get("blockDataKey")
        // blockDataService stays null when no key is given; the factory's result may also be null.
        if(blockDataKeyValue!=null){
            blockDataService =
                BlockDataServiceFactory.findService(mData?.get("blockDataKey") as String)
        }
        position = mData?.get("position") as Int?
        tabIndex = mData?.get("tabIndex") as Int?
        isInSingleActivity = mData?.get("isInSingleActivity") as Boolean?
        Logger.log("二级页面", isInSingleActivity.toString() + "---block中")
        Logger.log("信息流","获取到数据服务${blockDataService!=null}---位置$position--对应的key${mData?.get("blockDataKey")}")
        // Registration needs position, tabIndex and isInSingleActivity already read, because the
        // callbacks and the list choice depend on them.
        initMutilListeners()
    }

    //基础取消订阅管理
    override fun onDestroyView() {
        super.onDestroyView()
        if (isInSingleActivity == true) {
            PetLiveTabServiceInstance.removeSelectCallback(pageScrollListener)
        } else {
            if (tabIndex != null && tabIndex == 1) {
                PetLiveTabServiceInstance.removeScrollCallback(pageScrollListener)
            } else {
                PetLiveTabServiceInstance.removeStateCallback(pageScrollListener)
            }
        }
        RegisterManager.getInstance().removeTabChangeListener(onBottomTabChangeListener)
        // The non-null assertion holds once onCreate has run, because initMutilListeners always
        // assigns tabChangeListener.
        PetLiveTabServiceInstance.removePageCallback(tabChangeListener!!)
    }

    //判断当前处于可见位置
    protected open fun isCurrentBlockPosition(): Boolean {
        // In single-activity mode only the list position counts; otherwise the top tab, list
        // position and bottom tab must all match. For example, with tabIndex 1, currentTabPosition
        // 1, position 3, currentBlockListPosition 3 and bottom tab 0 it returns true, and
        // switching the bottom tab to 2 makes it false.
        if (isInSingleActivity == true) {
            if (currentBlockListPosition != position) {
                return false
            }
        } else {
            // The top-tab check is skipped when either value is null.
            if (currentTabPosition != null && tabIndex != null) {
                if (currentTabPosition != tabIndex) {
                    return false
                }
            }

            if (currentBlockListPosition != position) {
                return false
            }

            if (currentBottomTabPosition != 0) {
                return false
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        Logger.log(
            "生命周期1",
            "生命周期---onResume--" + fetchCurrentBlockData()?.catHouseName + "---currentTabPosition:" + currentTabPosition + "-tabindex:" + tabIndex + "--block所处位置:" + position + "---当前显示的block位置:" + currentBlockListPosition + '-'
        )
        Logger.log("生命周期1", "是否可见-"+fetchCurrentBlockData()?.catHouseName + "---" + isCurrentBlockPosition())

        // Runs for real lifecycle resumes and for the direct calls from the tab listeners. Missing
        // data gives an empty blockId and the string "null" as blockType.
        PetUbt.trackPageHash(
            PetPageEvent("miaowa_homepage"), hashMapOf(
                "blockId" to (fetchCurrentBlockData()?.businessId
                    ?: ""), "blockType" to fetchCurrentBlockData()?.type.toString()
            )
        )
    }

    override fun onPause() {
        super.onPause()

        // Page-out counterpart of the onResume event, with the same block id and type fields.
        PetUbt.trackPageOutHash(
            PetPageOutEvent("miaowa_homepage"), hashMapOf(
                "blockId" to (fetchCurrentBlockData()?.businessId
                    ?: ""), "blockType" to fetchCurrentBlockData()?.type.toString()
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Subclasses must supply refreshData; it is declared by IPetBlockService.
     */
    abstract override fun refreshData(blockRoomData: BlockRoomData?)

    private var noContentView: View? = null

    private var noNetView: View? = null

    private var loadingView: View? = null

    protected fun showNoContentView() {
        // The first call inflates with no parent and appends the view to the root, so it stacks
        // above earlier children; later calls only make it visible again.
        if (noContentView == null) {
            noContentView = LayoutInflater.from(context)
                .inflate(R.layout.pet_live_no_content_layout, null, false)
            mRootView.addView(noContentView);
        } else {
            noContentView!!.visibility = View.VISIBLE
        }
    }

    protected fun hideNoContentView() {
        if (noContentView != null) {
            noContentView!!.visibility = View.GONE
        }
    }

    protected fun showNoNetView() {
        if (noNetView == null) {
            noNetView =
                LayoutInflater.from(context).inflate(R.layout.pet_live_no_net_layout, null, false)
            mRootView.addView(noNetView);
            // The lookup searches the whole root view, so it binds the first view with this id
            // found anywhere in the root, not necessarily the overlay's own button.
            val retry = mRootView.findViewById<View>(R.id.tv_retry)
            retry?.setOnClickListener {
                noNetRetry()
            }

        } else {
            // The retry listener is attached only on the first inflation; later calls just show
            // the same view.
            noNetView!!.visibility = View.VISIBLE
        }
    }

    protected fun isVisibleNoNetView(): Boolean {
        // Returns false until showNoNetView has run at least once.
        return if (noNetView == null) {
            false
        } else {
            noNetView!!.visibility == View.VISIBLE
        }
    }

    protected open fun noNetRetry() {

    }

    protected fun hideNoNetView() {
        if (noNetView != null) {
            noNetView!!.visibility = View.GONE
        }
    }


    protected fun showLoadingView() {
        if (loadingView == null) {
            loadingView =
                LayoutInflater.from(context).inflate(R.layout.pet_live_loading_layout, null, false)
            // The GIF is loaded into the icon once, at inflation; later calls only toggle
            // visibility.
            val loadingIcon = loadingView?.findViewById<ImageView>(R.id.iv_loading)
            Glide.with(context)
                .load(R.drawable.pet_live_loading_icon)
                .asGif().into(loadingIcon)
            mRootView.addView(loadingView);

        } else {
            loadingView!!.visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing if the loading view was never shown, and the same holds for the other hide
     * methods.
     */
    protected fun hideLoadingView() {
        if (loadingView != null) {
            loadingView!!.visibility = View.GONE
        }
    }

}
