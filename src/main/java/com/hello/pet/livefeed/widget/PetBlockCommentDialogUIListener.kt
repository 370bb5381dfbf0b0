package com.hello.pet.livefeed.widget

import com.hello.pet.livefeed.repo.response.PetBlockFeedCommentEntity

/** What the comment sheet's rows ask of the sheet: reply, delete, load more replies. */
interface PetBlockCommentDialogUIListener {
    fun showCommentInput(
        feedId: String,
        feedUserId: String,
        commentType: Int,
        replyUserId: String?,
        replyCommentId: String?,
        originCommentId: String?,
        replyUserName: String?,
        onSuccess: (comment: PetBlockFeedCommentEntity) -> Unit
    )

    fun deleteComment(feedId: String, userId: String, commentId: String, type: Int, callback: () -> Unit)

    fun loadMoreComment(commentId: String, page: Int, position: Int)
}
