/*
 * Declares the callbacks a pet-circle comment page uses to ask its host to open a comment input,
 * open a reply dialog, and refresh a feed's comment counts.
 */
package com.pet.circle.main

import com.pet.circle.main.entity.PetCircleFeedCommentEntity

interface PetCircleCommentPageUIListener {

    fun showCommentInput(
        feedId: String,
        commentId: String,
        position: Int,
        atUserId: String? = null,
        atUserName: String? = null,
        login: String? = null,
        extra: String? = null,
        onSuccess: (comment: PetCircleFeedCommentEntity) -> Unit
    )

    fun showReplyDialog(
        feedId: String, commentId: String, replyId: String, position: Int,
        onPreDismiss: () -> Unit
    )

    fun updateCommentCount(feedId: String, remainCount: Int, positiveCount: Int)
}
