/*
 * Callback contract through which item views hand post actions back to their host: deleting or
 * starring posts, deleting comments, opening the comment list or input, and reporting item updates
 * and count changes. Most calls also pass the affected row position.
 */
package com.pet.circle.main

interface PetCircleUIListener  {
        fun deletePosts(postsId: String?, position: Int)
        fun showMoreCommentView(commentCount: Long, postsId: String)
        fun onItemUpdated(position: Int, videoUrl: String)
        fun onCountChanged(count: Int)

        fun starPosts(postsId: String?, postsUserId: String?, position: Int)
        fun deleteComment(postsId: String?, userId: String?, commentId: String?, position: Int)
        fun unStarPosts(postsId: String?, postsUserId: String?, position: Int)

        /**
         * Only the first four parameters are required. The reply fields default to null, so
         * callers with no reply target can omit them.
         */
        fun showCommentInput(position: Int,
                             postsId: String?,
                             postsUserId: String?,
                             commentType: Int,
                             replyUserId: String? = null,
                             replyCommentId: String? = null,
                             originCommentId: String? = null,
                             replyUserName: String? = null)
}
