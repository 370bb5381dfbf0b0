/*
 * Supplies ViewPager2 pages from IPetTabService entries, with one page per service. setServices
 * swaps the list without notifying the adapter, so the pager only picks up the new count when it
 * next reads it.
 */
package com.hello.pet.livefeed.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.hello.pet.livefeed.fragment.block.PetLiveBlockFragment
import com.hello.pet.livefeed.fragment.service.IPetTabService

class PetTabAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    private var services: List<IPetTabService> = ArrayList<IPetTabService>()

    fun setServices(list: List<IPetTabService>) {
        services = list
    }

    override fun getItemCount(): Int {
        return services.size
    }

    /**
     * Returns the fragment of the first service whose registerIndex equals the position. A service
     * that returns null never matches, and if no service matches, a PetLiveBlockFragment is
     * returned. For example, with indexes 0 and 2, position 1 gets a PetLiveBlockFragment.
     */
    override fun createFragment(position: Int): Fragment {
        for (service: IPetTabService in services) {
            var index = service.registerIndex()
            if (index != null && position == index) {
                return service.registerFragment()
            }
        }
        return PetLiveBlockFragment()
    }
}
