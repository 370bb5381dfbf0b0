/*
 * Fetches the same post detail as the media loader but keeps only its changing parts: the comment
 * and like counts and the user's like flag, copied into a UserFeedDynamicData. Its strategy is
 * ENTER_BLOCK, where other loaders keep NORMAL.
 */
package com.hello.pet.livefeed.dataservice.dataloader

import com.cytavel.networking.http.core.withIO
import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.LoaderStrategy
import com.hello.pet.livefeed.dataservice.model.UserFeedDynamicData
import com.hello.pet.livefeed.repo.request.UserFeedDetailRequest

/** On entering a post: its like and comment counts and whether the user likes it, fresh. */
class MediaBlockDynamicDataLoader(blockId: String, blockType: Int, serviceKey: String) :
    AbstractBlockDataLoader<UserFeedDynamicData>(blockId, blockType, serviceKey) {

    override fun getStrategy(): LoaderStrategy = LoaderStrategy.ENTER_BLOCK

    override suspend fun load(): UserFeedDynamicData? {
        val response = service.userFeedDetail(UserFeedDetailRequest(userFeedId = getBlockId())).withIO()
        // Only the presence of data decides here; a missing detail gives null, which is reported
        // as state 3.
        val detail = response.data ?: return null
        return UserFeedDynamicData().apply {
            // Absent counts or an absent flag become 0, and the comment count is converted with
            // toInt.
            commentCount = detail.commentCount?.toInt() ?: 0
            preferCount = detail.preferCount ?: 0
            prefer = detail.isPrefer ?: 0
        }
    }
}
