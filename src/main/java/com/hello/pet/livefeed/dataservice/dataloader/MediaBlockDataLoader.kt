/*
 * Loads the full detail of a picture or video post, asking the feed service for the post whose id
 * is this block's id; AbstractBlockDataLoader runs it and reports the result.
 */
package com.hello.pet.livefeed.dataservice.dataloader

import com.cytavel.networking.http.core.withIO
import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.livefeed.repo.request.UserFeedDetailRequest

/** A picture (type 2) or video (type 3) post. */
class MediaBlockDataLoader(blockId: String, blockType: Int, serviceKey: String) :
    AbstractBlockDataLoader<PetUserFeedDetail>(blockId, blockType, serviceKey) {

    override suspend fun load(): PetUserFeedDetail? {
        val response = service.userFeedDetail(UserFeedDetailRequest(userFeedId = getBlockId())).withIO()
        // A failed response gives null, which the base loader reports as state 3, as it does a
        // successful response with no data.
        return if (response.isSuccess) response.data else null
    }
}
