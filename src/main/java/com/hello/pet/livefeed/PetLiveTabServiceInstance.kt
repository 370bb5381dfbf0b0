/*
 * A process-wide hub that passes page and tab events on to registered listeners. Four lists hold
 * ViewPager2 page callbacks, and each list has its own add, remove and dispatch methods for
 * selected, scroll-state and scrolled events. Two more lists hold PetRefreshService and
 * PetLiveTabService implementations, which receive refresh and tab-layout commands. Every add
 * method skips a listener already in its list, and every dispatch calls listeners in the order
 * they were added. Because the holder is a singleton, listeners stay registered until they are
 * removed or cleared.
 */
package com.hello.pet.livefeed

import androidx.viewpager2.widget.ViewPager2

import com.cytavel.publicbundle.logger.Logger

import java.util.HashMap

object PetLiveTabServiceInstance {
    /**
     * A shared mutable index that starts at 1; no code in this object updates it.
     */
    var currentIndex: Int? = 1
    /**
     * The four callback lists are independent, so a listener receives only the events dispatched
     * to the list it was added to.
     */
    private val pageCallbacks = mutableListOf<ViewPager2.OnPageChangeCallback>()
    private val selectCallbacks = mutableListOf<ViewPager2.OnPageChangeCallback>()
    private val scrollCallbacks = mutableListOf<ViewPager2.OnPageChangeCallback>()
    private val stateCallbacks = mutableListOf<ViewPager2.OnPageChangeCallback>()
    fun addPageCallback(listener: ViewPager2.OnPageChangeCallback) {
        // The duplicate check uses equals, so adding the same callback twice still gives one call
        // per dispatch.
        if (pageCallbacks.contains(listener)) {
            return
        }
        pageCallbacks.add(listener)
    }

    fun removePageCallback(listener: ViewPager2.OnPageChangeCallback) {
        pageCallbacks.remove(listener)
    }

    fun dispatchPageCallbacksSelected(position: Int) {
        // Listeners must not add or remove themselves from this list during dispatch, because
        // forEach over a mutable list would then throw ConcurrentModificationException.
        pageCallbacks.forEach { callback ->
            callback.onPageSelected(position)
        }
    }

    fun dispatchPageCallbacksScrollStateChanged(state: Int) {
        pageCallbacks.forEach { callback ->
            callback.onPageScrollStateChanged(state)
        }
    }

    fun dispatchPageCallbacksScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        pageCallbacks.forEach { callback ->
            callback.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }
    }

    fun addSelectCallback(listener: ViewPager2.OnPageChangeCallback) {
        if (selectCallbacks.contains(listener)) {
            return
        }
        selectCallbacks.add(listener)
    }

    /**
     * The parameter is nullable; removing null leaves the list as it is, since only non-null
     * callbacks can be added.
     */
    fun removeSelectCallback(mainCallback: ViewPager2.OnPageChangeCallback?) {
        selectCallbacks.remove(mainCallback)
    }

    fun dispatchSelectCallbacksSelected(position: Int) {
        // Logs the position and the listener count before dispatching.
        Logger.d("生命周期1","回调调用-${position}--推荐--${selectCallbacks.size}")
        selectCallbacks.forEach { callback ->
            callback.onPageSelected(position)
        }
    }

    /**
     * The value named position here is passed to onPageScrollStateChanged as a scroll state.
     */
    fun dispatchSelectCallbacksScrollStateChanged(position: Int) {
        selectCallbacks.forEach { callback ->
            callback.onPageScrollStateChanged(position)
        }
    }

    fun dispatchSelectCallbacksScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        selectCallbacks.forEach { callback ->
            callback.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }
    }

    fun addScrollCallback(listener: ViewPager2.OnPageChangeCallback) {
        if (scrollCallbacks.contains(listener)) {
            return
        }
        scrollCallbacks.add(listener)
    }

    fun removeScrollCallback(mainCallback: ViewPager2.OnPageChangeCallback?) {
        scrollCallbacks.remove(mainCallback)
    }

    fun dispatchScrollCallbacksSelected(position: Int) {
        Logger.d("生命周期1","回调调用-${position}--推荐--${scrollCallbacks.size}")
        scrollCallbacks.forEach { callback ->
            callback.onPageSelected(position)
        }
    }

    fun dispatchScrollCallbacksScrollStateChanged(position: Int) {
        scrollCallbacks.forEach { callback ->
            callback.onPageScrollStateChanged(position)
        }
    }

    fun dispatchScrollCallbacksScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        scrollCallbacks.forEach { callback ->
            callback.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }
    }

    fun addStateCallback(listener: ViewPager2.OnPageChangeCallback) {
        if (stateCallbacks.contains(listener)) {
            return
        }
        stateCallbacks.add(listener)
    }

    fun removeStateCallback(mainCallback: ViewPager2.OnPageChangeCallback?) {
        stateCallbacks.remove(mainCallback)
    }

    fun dispatchStateCallbacksSelected(position: Int) {
        stateCallbacks.forEach { callback ->
            callback.onPageSelected(position)
        }
    }

    fun dispatchStateCallbacksScrollStateChanged(position: Int) {
        stateCallbacks.forEach { callback ->
            callback.onPageScrollStateChanged(position)
        }
    }

    fun dispatchStateCallbacksScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        stateCallbacks.forEach { callback ->
            callback.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }
    }
    /**
     * Clears the refresh and tab services and the page, scroll and state callback lists;
     * selectCallbacks is left unchanged by this call.
     */
    fun clearAllCallbacks() {
        refreshServices.clear()
        tabServices.clear()
        pageCallbacks.clear()
        scrollCallbacks.clear()
        stateCallbacks.clear()
    }
    private val refreshServices = mutableListOf<PetRefreshService>()
    private val tabServices = mutableListOf<PetLiveTabService>()
    fun addRefreshService(petRefreshService: PetRefreshService) {
        if (refreshServices.contains(petRefreshService)) {
            return
        }
        refreshServices.add(petRefreshService)
    }

    /**
     * 移除
     */
    fun removeRefreshService(petRefreshService: PetRefreshService) {
        refreshServices.remove(petRefreshService)
    }

    /**
     * 是否支持下拉刷新
     */
    fun dispatchEnableRefreshPull(enableRefresh: Boolean) {
        refreshServices.forEach {
            it.enableRefreshPull(enableRefresh)
        }
    }

    /**
     * 开始刷新
     */
    fun dispatchRefreshCatList(viewPagePosition: Int, hashMap: HashMap<String, String>) {
        // Every service receives the same map instance, so a change one service makes to it is
        // visible to the services called after it.
        refreshServices.forEach {
            it.refreshCatList(viewPagePosition, hashMap)
        }
    }

    /**
     * 允许viewpager2左右滑动
     */
    fun dispatchAllowViewpage2Scroll(scrollState: Int, canIntercept: Boolean) {
        // scrollState is passed into the interface's tabIndex parameter and canIntercept into
        // allow.
        refreshServices.forEach {
            it.allowViewpage2Scroll(scrollState, canIntercept)
        }
    }

    fun addTabService(petLiveTabService: PetLiveTabService) {
        if (tabServices.contains(petLiveTabService)) {
            return
        }
        tabServices.add(petLiveTabService)
    }

    /**
     * 移除
     */
    fun removeTabService(petLiveTabService: PetLiveTabService) {
        tabServices.remove(petLiveTabService)
    }

    /**
     * 修改位置
     */
    fun dispatchTabPositionChanged(position: Int, needChangeTabVisible: Boolean? = false) {
        tabServices.forEach {
            it.changeTabPosition(position, needChangeTabVisible)
        }
    }

    /**
     * 显示顶部的tablayout
     */
    fun dispatchShowTabLayout() {
        tabServices.forEach {
            it.showTabLayout()
        }
    }

    /**
     * 隐藏顶部的tablayout
     */
    fun dispatchHideTabLayout() {
        tabServices.forEach {
            it.hideTabLayout()
        }
    }

}
