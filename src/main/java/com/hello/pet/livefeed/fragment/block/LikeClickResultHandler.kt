/*
 * Applies a like request's result: on success it marks the fragment's feed data as liked and adds
 * one to its count; on failure it shows a toast.
 */
package com.hello.pet.livefeed.fragment.block

import com.hello.pet.livefeed.repo.response.PetBlockFeedStarEntity

/**
 *@desc: 点赞结果处理
 */
class LikeClickResultHandler(val fragment: PetPictureBlockFragment): (Boolean, String?, List<PetBlockFeedStarEntity>?) -> Unit{
    override fun invoke(isSuccess: Boolean, message: String?, stars: List<PetBlockFeedStarEntity>?) {
        if (isSuccess) {
            // Nothing changes when no feed data is loaded.
            fragment.mFeedDynamicData?.let {
                it.prefer = 1
                it.preferCount += 1
                fragment.likeCountHandle(it)
            }
        } else {
            fragment.toast(message ?: "网络开小差，请稍后再试")
        }
    }
}
