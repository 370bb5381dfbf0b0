/*
 * Builds a funding order detail request from the block id, the values getPetLon and getPetLat
 * return, and the funding state, then returns the response data, or null when the request fails.
 */
package com.hello.pet.livefeed.dataservice.dataloader

import com.cytavel.networking.http.core.withIO
import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.model.PetUserFundingDetail
import com.hello.pet.livefeed.repo.model.getPetLat
import com.hello.pet.livefeed.repo.model.getPetLon
import com.hello.pet.livefeed.repo.request.UserFundingOrderDetailRequest

/** A crowd-funding application; a funding state of 1 asks the server for a refresh only. */
class FundingBlockDataLoader(blockId: String, blockType: Int, serviceKey: String) :
    AbstractBlockDataLoader<PetUserFundingDetail>(blockId, blockType, serviceKey) {

    /**
     * load reads this value, so set it before the load runs.
     */
    private var fundingState = 0

    fun setFundingState(state: Int) {
        fundingState = state
    }

    override suspend fun load(): PetUserFundingDetail? {
        // Coordinates that do not parse as numbers become 0.0; the last argument is 1 when
        // fundingState is 1 and null otherwise.
        val request = UserFundingOrderDetailRequest(
            getBlockId(),
            getPetLon().toDoubleOrNull() ?: 0.0,
            getPetLat().toDoubleOrNull() ?: 0.0,
            if (fundingState == 1) 1 else null
        )
        val response = service.userFundingOrderDetail(request).withIO()
        return if (response.isSuccess) response.data else null
    }
}
