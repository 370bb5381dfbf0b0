/*
 * Picks a data loader for a block from its numeric type and a loader strategy, and createLoader
 * returns null when the pair has no match. Under NORMAL every type gets a loader, with
 * NormalBlockDataLoader as the fallback. Under ENTER_BLOCK only types 1 to 4 get a loader. For
 * type 4, the loader id comes from the block data's funding detail when that id is non-empty, and
 * from blockID otherwise.
 */
package com.hello.pet.livefeed.dataservice.dataloader.core

import com.hello.pet.livefeed.dataservice.dataloader.CatHouseBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.FundingBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.MediaBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.MediaBlockDynamicDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.NormalBlockDataLoader
import com.hello.pet.livefeed.dataservice.model.BlockRoomData

/**
 * Block类型匹配的DataLoader工厂
 * ＠createLoader：用来创建Loader
 */
object BlockDataLoaderFactory {
    /**
     * @blockID：Block的id（FUNDING 类型时若 fundingDetail 有 id，则使用该 id）
     * @blockType：Block的类型，决定创建哪一种Loader
     * @data：Block的数据，FUNDING 类型时用来读取 fundingDetail
     * @serviceKey：服务key
     * @strategy：创建的Loader Type，默认是Normal
     * @return：一个抽象的 【AbstractBlockDataLoader】，没有匹配的类型时为null
     */
    //创建Loader！！
    fun createLoader(
            blockID: String,
            blockType: Int,
            data: BlockRoomData?,
            serviceKey: String,
            strategy: LoaderStrategy = LoaderStrategy.NORMAL
    ): AbstractBlockDataLoader<*>? {
        // 如果Loader类型是NORMAL，就会调用到这里来生成 AbstractBlockDataLoader（根据blockType来进行判断）
        if (strategy == LoaderStrategy.NORMAL) {
            return when (blockType) {
                // 猫舍
                1 -> CatHouseBlockDataLoader(blockID, blockType, serviceKey)
                // Types 2 and 3 share one media loader class, and blockType is passed on unchanged
                // so the two types stay distinct.
                2, 3 -> {
                    MediaBlockDataLoader(blockID, blockType, serviceKey)
                }
                // funding
                4 -> {
                    // fundingDetail 中有 id 时优先使用该 id
                    val fundingId = if (!data?.fundingDetail?.id.isNullOrEmpty()) data!!.fundingDetail!!.id!! else blockID
                    FundingBlockDataLoader(fundingId, blockType, serviceKey)
                }
                else -> NormalBlockDataLoader(blockID, blockType, serviceKey)
            }
        }
        // 进入ENTER_BLOCK的情况，DataLoader 会不同
        if (strategy == LoaderStrategy.ENTER_BLOCK) {
            return when (blockType) {
                // The extra true argument is the only difference from the cat house branch under
                // NORMAL.
                1 -> CatHouseBlockDataLoader(blockID, blockType, serviceKey, true)
                2, 3 -> {
                    // Entering a block swaps in MediaBlockDynamicDataLoader for media types, while
                    // the funding branch below matches NORMAL exactly.
                    MediaBlockDynamicDataLoader(blockID, blockType, serviceKey)
                }
                4 -> {
                    // For example, a null data or an empty funding id falls back to blockID, and
                    // the !! chain runs only after the non-empty check has passed.
                    val fundingId = if (!data?.fundingDetail?.id.isNullOrEmpty()) data!!.fundingDetail!!.id!! else blockID
                    FundingBlockDataLoader(fundingId, blockType, serviceKey)
                }
                else -> null
            }
        }

        // Reached only when strategy is neither NORMAL nor ENTER_BLOCK, since both branches above
        // always return.
        return null
    }
}
