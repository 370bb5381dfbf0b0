/*
 * Feeds a ViewPager2 with one fragment per feed block, choosing the fragment class from each
 * block's type code. A block list is installed with setBlockDataList or extended with
 * appendBlockData. Block types without a built-in fragment are served by services registered
 * through setBlockServices, which must happen before those pages are created. Stable item ids
 * combine dataVersion with the position, so replacing the list retires every earlier fragment
 * while appending keeps the existing ones.
 */
package com.hello.pet.livefeed.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import com.alibaba.fastjson.JSON
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.block.PetCrowdFundingFragment
import com.hello.pet.livefeed.fragment.block.PetPictureBlockFragment
import com.hello.pet.livefeed.fragment.block.PetVideoBlockFragment
import com.hello.pet.livefeed.fragment.model.IBlockModel
import com.hello.pet.livefeed.fragment.service.IPetBlockService
import com.cytavel.publicbundle.logger.Logger

class PetBlockAdapter(
    var activity: FragmentActivity,
    var blockDataKey: String?,
    var inSingleActivity: Boolean?,
    var tabIndex: Int?
) :
    FragmentStateAdapter(activity) {

    /**
     * Offset added to every item id; raised by 100000 on each full list replacement so that older
     * ids fall outside the range containsItem accepts.
     */
    var dataVersion: Int = 0

    /**
     * Services for block types not handled directly in createBlockFragment, keyed by the type each
     * service reports; a later service with the same type replaces an earlier one.
     */
    private val blockServices: MutableMap<Int, IPetBlockService> = mutableMapOf()

    private var blockDataList: MutableList<IBlockModel> = mutableListOf()

    /**
     * Every block fragment receives the same argument map: the block itself, its position, the tab
     * index, the data key and the single-activity flag.
     */
    private fun createBlockFragment(position: Int): Fragment {
        val argument: MutableMap<String, Any?> = mutableMapOf()
        argument["data"] = blockDataList[position]
        argument["position"] = position
        argument["tabIndex"] = tabIndex
        argument["blockDataKey"] = blockDataKey
        argument["isInSingleActivity"] = inSingleActivity
        // 找到对应的区块Fragment
        val id = blockDataList[position].fetchBlockType()
        Logger.b(
            "信息流",
            "获取到的类型----$id-----$position--数据--${JSON.toJSONString(blockDataList[position])}"
        )
        // Types 1, 2 and 3 map to built-in fragments; any other type is delegated to the service
        // registered for it, which builds the fragment from the same arguments.
        return when (id) {
            2 -> {
                PetPictureBlockFragment.newInstance(argument)
            }
            1 -> {
                PetVideoBlockFragment.newInstance(argument)
            }
            3 -> {
                PetCrowdFundingFragment.newInstance(argument)
            }
            else -> {
                val blockService =
                    blockServices[blockDataList[position].fetchBlockType()]
                blockService?.registerBlockFragment(argument)!!
            }
        }


    }

    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
    }

    fun setBlockServices(tempList: List<IPetBlockService>) {
        blockServices.clear()
        for (blockService in tempList) {
            blockServices[blockService.registerBlockType()] = blockService
        }
    }

    fun getBlockRoomData(position: Int?): BlockRoomData? {
        // Returns null for a null position, a position at or past the end, or a block that is not
        // a BlockRoomData.
        if (position == null || position >= blockDataList.size) {
            return null
        }
        val blockModel = blockDataList[position]
        if (blockModel is BlockRoomData) {
            return blockModel
        }
        return null
    }

    /**
     * The caller's list is kept by reference rather than copied, so later appends write into it.
     * Raising dataVersion first changes every id, for example position 3 moves from 3 to 100003,
     * so ViewPager2 drops the old fragments and rebuilds them from the new data.
     */
    fun setBlockDataList(blockDataList: MutableList<IBlockModel>) {
        dataVersion += 100000
        this.blockDataList.clear()
        this.blockDataList = blockDataList
        notifyDataSetChanged()
    }

    /**
     * dataVersion stays unchanged here, so existing pages keep their ids and fragments, and only
     * the new positions get fragments created.
     */
    fun appendBlockData(blockDataList: MutableList<IBlockModel>) {
        val sourcePosition = this.blockDataList.size
        this.blockDataList.addAll(blockDataList)
        Logger.b("订阅", "block数量--${this.blockDataList.size}")
        notifyDataSetChanged()
    }


    override fun createFragment(position: Int): Fragment {
        return createBlockFragment(position)
    }

    /**
     * With dataVersion 200000, position 4 gets id 200004.
     */
    override fun getItemId(position: Int): Long {
        return (dataVersion + position).toLong()
    }

    override fun getItemCount(): Int {
        return blockDataList.size
    }

    /**
     * Accepts exactly the ids that getItemId can produce for the current list, [dataVersion,
     * dataVersion + size). This lets FragmentStateAdapter discard fragments left over from earlier
     * versions.
     */
    override fun containsItem(itemId: Long): Boolean {
        return itemId >= dataVersion && itemId < dataVersion.toLong() + blockDataList.size
    }
}
