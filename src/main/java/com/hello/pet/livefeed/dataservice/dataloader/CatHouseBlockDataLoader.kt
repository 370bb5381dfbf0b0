/*
 * Fetches the house detail first and the lite info second, each through withIO, and merges them
 * into one CatHouseDetail; enterBlock chooses the loader strategy.
 */
package com.hello.pet.livefeed.dataservice.dataloader

import com.alibaba.fastjson.JSON
import com.cytavel.networking.http.core.withIO
import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.LoaderStrategy
import com.hello.pet.livefeed.dataservice.model.CatHouseDetail
import com.hello.pet.livefeed.dataservice.model.CatHouseLiteInfo
import com.hello.pet.livefeed.repo.request.CatHouseDetailRequest
import com.hello.pet.livefeed.repo.request.CatHouseLiteInfoRequest

/** A live cat house: its detail and the user's own info about it (subscribed, muted, coins). */
class CatHouseBlockDataLoader(
    blockId: String,
    blockType: Int,
    serviceKey: String,
    private val enterBlock: Boolean = false,
) : AbstractBlockDataLoader<CatHouseDetail>(blockId, blockType, serviceKey) {

    override fun getStrategy(): LoaderStrategy = if (enterBlock) LoaderStrategy.ENTER_BLOCK else LoaderStrategy.NORMAL

    override suspend fun load(): CatHouseDetail? {
        val detail = service.catHouseDetail(CatHouseDetailRequest(getBlockId())).withIO()
        // A failed or empty detail ends the load with null, and the lite request is then not made.
        if (!detail.isSuccess || detail.data == null) return null
        // The response data is written to JSON and parsed back, which turns it into a
        // CatHouseDetail whatever type the response holds.
        val result = JSON.parseObject(JSON.toJSONString(detail.data), CatHouseDetail::class.java)
        val lite = service.catHouseLiteInfo(CatHouseLiteInfoRequest(getBlockId())).withIO()
        // A failed lite request still returns the detail, with liteInfo not set here.
        if (lite.isSuccess && lite.data != null) {
            result.liteInfo = JSON.parseObject(JSON.toJSONString(lite.data), CatHouseLiteInfo::class.java)
        }
        return result
    }
}
