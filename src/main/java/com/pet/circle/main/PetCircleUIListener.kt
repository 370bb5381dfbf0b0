package com.pet.circle.main

/**
 * Callbacks from the pet circle feed UI to its host.
 */
interface PetCircleUIListener  {
        fun onTabChanged(tab: String, index: Int)
        fun onUserSelected(userId: Long, username: String)
        fun onItemUpdated(index: Int, newItemId: String)
        fun onCountChanged(count: Int)

        fun onShareRequested(feedId: String, username: String, feedType: Int)
        fun onReportRequested(feedId: String, username: String, content: String, feedType: Int)
        fun onDeleteRequested(feedId: String, username: String, feedType: Int)

        /**
         * The reply fields default to null, so a plain comment on a note passes only cellId, the
         * two ids and position.
         */
        fun showCommentInput(cellId: Int,
                             replyNoteId: String?,
                             replyCommentId: String?,
                             position: Int,
                             replyName: String? = null,
                             replyContent: String? = null,
                             rebutReplyName: String? = null,
                             rebuCommentContent: String? = null)
}
