/*
 * A horizontally paged banner of live items with a page indicator and two text views. refresh()
 * builds a fresh adapter and page listener, changeData() feeds the adapter and sizes the
 * indicator, and the lifecycle methods forward to the adapter, so the host must call them.
 * Dragging well past the second-to-last page, or tapping the go-look text, opens the cat-house
 * list and sends the same click event.
 */
package com.pet.business.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.hello.pet.R
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.library.lego.utils.DpUtils
import com.cytavel.publicbundle.logger.Logger
import com.pet.business.house.CatHouseListActivity
import com.pet.business.main.adapter.PetLiveAdapter
import com.pet.business.repo.response.HomeLiveModuleEntityWrap
import com.pet.business.utils.AccountUtils
import com.pet.business.widget.ViewPagerIndicator

class PetLiveBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var liveAdapter: PetLiveAdapter? = null

    private var viewPager: ViewPager? = null

    private var indicator: ViewPagerIndicator? = null

    private var findPetHouseView: TextView? = null

    private var goLookView: TextView? = null
    /** 是否跳转猫屋， */
    private var catHouseNavigated: Boolean? = true


    init {
        LayoutInflater.from(context)?.inflate(R.layout.pet_live_banner_item_layout, this, true)

        viewPager = findViewById(R.id.vp_live_container)
        indicator = findViewById(R.id.lvindicator)
        findPetHouseView = findViewById(R.id.tv_find_pet_house)
        goLookView = findViewById(R.id.tv_go_look)
        viewPager?.pageMargin = DpUtils.a(8f)

        refresh()
        initListener()
    }

    fun changeData(recommend: HomeLiveModuleEntityWrap?) {
        val size = recommend?.houseList?.size ?: 0
        Logger.b("直播模块", "数据数量" + size)
        liveAdapter?.setData(recommend)
        var count = recommend?.houseList?.size ?: 0
        // The indicator shows at most 10 dots: 14 houses give 10, 3 give 3.
        if (count > 10) {
            count = 10
        }
        indicator?.setViewPager(viewPager, count)
        indicator?.setNum(count)
        indicator?.requestLayout()
    }

    fun changeTitle(s: String?) {
        findPetHouseView?.text = s

    }

    fun initListener() {
        goLookView?.setOnClickListener {
            PetUbt.trackClick(PetClickEvent("miaowa_app_home_click_more_cathouse", "miaowa_app_home"))
            CatHouseListActivity.start(context)
        }
    }

    fun onDestroy() {
        liveAdapter?.onDestroy()
    }

    fun onPause() {
        liveAdapter?.onPause()
    }

    fun onResume() {
        catHouseNavigated = true
        liveAdapter?.onResume()
        Logger.b("直播模块", "当前位置${viewPager?.currentItem}----${liveAdapter?.count}------")
        if (AccountUtils.isLogin()) {
            // Logged in and resting on the last page, it steps back one: with 6 pages, item 5
            // moves to 4. Logged out with any pages, it returns to page 0.
            val toLast: Boolean = viewPager?.currentItem == (liveAdapter?.count ?: 0) - 1
            if (toLast) {
                viewPager?.setCurrentItem((liveAdapter?.count ?: 2) - 2)
            }
        } else if ((liveAdapter?.count ?: 0) > 0) {
            viewPager?.setCurrentItem(0)
        }
    }

    fun onStop() {
        liveAdapter?.onStop()
    }

    fun refresh() {
        // Each call replaces the adapter, so data from an earlier changeData must be set again.
        liveAdapter = PetLiveAdapter()
        val convertView = LayoutInflater.from(context).inflate(R.layout.item_pager_right, null)
        viewPager?.adapter = liveAdapter
        viewPager?.offscreenPageLimit = 3
        indicator?.setViewPager(viewPager)
        viewPager?.adapter?.notifyDataSetChanged()
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
//                滑动最后一页
                Logger.b("偏移量", "$position--$positionOffset----$positionOffsetPixels")
                // Fires while dragging from the second-to-last page by more than 150px, e.g. 6
                // pages, position 4, 200px: the pager is pinned to 4 and the list opens if the
                // guard allows.
                if (position == (liveAdapter?.count ?: 0) - 2 && positionOffsetPixels > 150) {
                    viewPager?.setCurrentItem(position)
                    if (catHouseNavigated == true) {
                        catHouseNavigated = false
                        PetUbt.trackClick(PetClickEvent("miaowa_app_home_click_more_cathouse", "miaowa_app_home"))
                        CatHouseListActivity.start(context)
                    }
                }
            }

            override fun onPageSelected(position: Int) {

                liveAdapter?.onPageSelected(position)
            }
        })

    }


}
