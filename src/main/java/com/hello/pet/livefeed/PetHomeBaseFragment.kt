/*
 * Builds the tab strip and the ViewPager2 from the IPetTabService registrations and keeps the
 * shared PetLiveTabServiceInstance.currentIndex, the selected tab view and the current page in
 * step. initView loads and sorts the services, inflates one TextView per service, attaches
 * PetTabAdapter, restores the last index and registers the fragment as a tab service.
 * onDestroyView undoes both registrations, and other code drives the pager and the strip's
 * visibility through the PetLiveTabService methods.
 */
package com.hello.pet.livefeed

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.livefeed.adapter.PetTabAdapter
import com.hello.pet.livefeed.fragment.service.IPetTabService

/**
 * The "petMain" tab (pet_live_home): the top tabs the IPetTabService registrations declare
 * (Subscribed at 0, Recommend at 1), a horizontal pager of their fragments, and the page and tab
 * events handed to PetLiveTabServiceInstance.
 */
class PetHomeBaseFragment : BaseFragment(), PetLiveTabService {

    private var viewPager: ViewPager2? = null
    private var tabLayout: LinearLayout? = null
    private val tabViews = ArrayList<TextView>()

    /**
     * Each page change updates the shared index first, then the tab highlight, then forwards the
     * event to the listeners held by PetLiveTabServiceInstance.
     */
    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            PetLiveTabServiceInstance.currentIndex = position
            selectTab(position)
            PetLiveTabServiceInstance.dispatchPageCallbacksSelected(position)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            PetLiveTabServiceInstance.dispatchPageCallbacksScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageScrollStateChanged(state: Int) {
            PetLiveTabServiceInstance.dispatchPageCallbacksScrollStateChanged(state)
        }
    }

    override fun getContentViewId(): Int = R.layout.pet_live_home

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        viewPager = rootView?.findViewById(R.id.pet_home_view_page)
        tabLayout = rootView?.findViewById(R.id.ll_pet_home_tab)
        // Services with a null registerIndex are dropped, and the rest are ordered by ascending
        // index.
        val services = HelloRouter.loadServices(IPetTabService::class.java)
            .filter { it.registerIndex() != null }
            .sortedBy { it.registerIndex() }
        tabLayout?.removeAllViews()
        tabViews.clear()
        services.forEach { service ->
            val tab = layoutInflater.inflate(R.layout.pet_live_home_tab_item, tabLayout, false) as TextView
            tab.text = service.registerTabName()
            val index = service.registerIndex()!!
            // A click jumps to the service's registerIndex, while selectTab marks tabs by list
            // position, so the two agree only when the indexes run 0, 1, 2 without gaps.
            tab.setOnClickListener { viewPager?.currentItem = index }
            tabLayout?.addView(tab)
            tabViews.add(tab)
        }
        viewPager?.adapter = PetTabAdapter(requireActivity()).apply { setServices(services) }
        viewPager?.registerOnPageChangeCallback(pageCallback)
        // The first open, with no stored index, starts at 1; smoothScroll false jumps to the page
        // without animation.
        val current = PetLiveTabServiceInstance.currentIndex ?: 1
        viewPager?.setCurrentItem(current, false)
        selectTab(current)
        PetLiveTabServiceInstance.addTabService(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewPager?.unregisterOnPageChangeCallback(pageCallback)
        // Removing the registration here keeps the shared instance from calling into a fragment
        // whose views are gone.
        PetLiveTabServiceInstance.removeTabService(this)
    }

    private fun selectTab(position: Int) {
        tabViews.forEachIndexed { index, tab -> tab.isSelected = index == position }
    }

    /**
     * A null or false needChangeTabVisible leaves the strip's visibility as it is.
     */
    override fun changeTabPosition(position: Int, needChangeTabVisible: Boolean?) {
        viewPager?.currentItem = position
        if (needChangeTabVisible == true) {
            showTabLayout()
        }
    }

    override fun showTabLayout() {
        tabLayout?.visibility = View.VISIBLE
    }

    override fun hideTabLayout() {
        tabLayout?.visibility = View.GONE
    }
}
