/*
 * A pager adapter that makes one page per house in the live banner data. When there is at least
 * one house, it adds one last page from a separate layout. Pages are plain views built on demand,
 * and every data change rebuilds them.
 */
package com.pet.business.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.cytavel.router.HelloRouter
import com.pet.business.repo.response.HomeLiveModuleEntityWrap

/**
 * 首页直播卡片的猫屋分页：每个猫屋一页，最后多一页“查看更多”
 */
class PetLiveAdapter : PagerAdapter() {

    private var houses: List<HomeLiveModuleEntityWrap.HomeLiveHouse> = emptyList()

    fun setData(data: HomeLiveModuleEntityWrap?) {
        houses = data?.houseList ?: emptyList()
        notifyDataSetChanged()
    }

    /**
     * An empty list gives no pages, not a lone trailing page. Three houses give four pages, with
     * position 3 using the last layout.
     */
    override fun getCount(): Int = if (houses.isEmpty()) 0 else houses.size + 1

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    /**
     * Reporting every page as gone makes the pager rebuild all pages after notifyDataSetChanged.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        val view = if (position < houses.size) {
            val house = houses[position]
            inflater.inflate(R.layout.pet_live_page_item, container, false).apply {
                findViewById<TextView>(R.id.tv_live_house_name).text = house.name
                Glide.with(context).load(house.coverUrl).into(findViewById<ImageView>(R.id.iv_live_cover))
                setOnClickListener {
                    // A tap on a house without an id does nothing; any other house opens the route
                    // with its id.
                    house.cathouseId?.let { id ->
                        HelloRouter.build(context, "/pet/secondflow").putExtra("cathouseId", id).start()
                    }
                }
            }
        } else {
            inflater.inflate(R.layout.item_pager_right, container, false)
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    // 页面没有播放器，选中、前后台切换不需要处理
    fun onPageSelected(position: Int) {}

    fun onResume() {}

    fun onPause() {}

    fun onStop() {}

    fun onDestroy() {
        // Clears the data without notifying the pager.
        houses = emptyList()
    }
}
