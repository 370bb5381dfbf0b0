/*
 * Binds a list of comment replies into rows that show the avatar, the user name, the content with
 * a time-and-region prefix and the reply target, plus a delete control for the user's own entries
 * and a marker when the commenter wrote the feed. A row tap opens comment input through the
 * listener, and a posted reply is put at the head of the list before a full refresh. Delete also
 * goes through the listener, and its callback removes the row at its bound position. The list
 * passed in is changed in place, so the caller sees every insert and removal.
 */
package com.hello.pet.livefeed.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.PetBlockFeedCommentEntity
import com.hello.pet.livefeed.utils.PetBlockUIHelper
import com.hello.pet.livefeed.utils.PetBlockUtils
import com.hello.pet.livefeed.utils.setThrottleClick
import com.hello.pet.livefeed.widget.PetBlockCommentDialogUIListener
import com.makeramen.roundedimageview.RoundedImageView

/**
 * Both arguments may be null: a null list yields zero rows, and a null listener makes row taps and
 * delete do nothing.
 */
class PetBlockCommentDialogItemAdapter(
    private val commentReplyList: ArrayList<PetBlockFeedCommentEntity>?,
    private val uiListener: PetBlockCommentDialogUIListener?,
) : RecyclerView.Adapter<PetBlockCommentDialogItemAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val commentEntity = commentReplyList?.get(position) ?: return

        /**
         * A null or empty avatar sets the default drawable directly, and Glide also falls back to
         * that drawable while loading or on error.
         */
        if (commentEntity.avatar.isNullOrEmpty()) {
            holder.itemView.findViewById<RoundedImageView>(R.id.imgUserPhoto)
                .setImageResource(R.drawable.pet_block_default_photo)
        } else {
            Glide.with(holder.itemView.context)
                .load(commentEntity.avatar)
                .dontAnimate()
                .placeholder(R.drawable.pet_block_default_photo)
                .error(R.drawable.pet_block_default_photo)
                .into(holder.itemView.findViewById<RoundedImageView>(R.id.imgUserPhoto))
        }
        holder.itemView.findViewById<RoundedImageView>(R.id.imgUserPhoto)
            .setThrottleClick {
                onAvatarClick(commentEntity, it)
            }

        holder.itemView.findViewById<TextView>(R.id.tvUserName)
            .text = commentEntity.userName

        val content = (commentEntity.content ?: "")

        /**
         * The prefix is the formatted creation time, one space, then the region, and
         * buildCommentContent combines it with the content.
         */
        val prevContent = "${
            PetBlockUtils.formatCommentTime(commentEntity.createTime)
        } ${commentEntity.region}"

        val buildContent = PetBlockUtils.buildCommentContent(content, prevContent)

        holder.itemView.findViewById<TextView>(R.id.tvContent)
            .text = buildContent
        /**
         * The delete control shows only when isSelf is exactly 1, and any other value hides it.
         */
        holder.itemView.findViewById<TextView>(R.id.tvDelete)
            .isVisible = (commentEntity.isSelf == 1)
        holder.itemView.findViewById<TextView>(R.id.tvDelete)
            .setThrottleClick {
                // The position captured here is the one removeItem later uses.
                onDeleteClick(commentEntity, position, it)
            }

        holder.itemView.setOnClickListener {
            onCommentClick(commentEntity, it)
        }
        holder.itemView.findViewById<TextView>(R.id.tvReplyUserName)
            .text = commentEntity.replyUserName

        /**
         * The marker shows when the commenter's id equals the feed author's id.
         */
        holder.itemView.findViewById<TextView>(R.id.tvSelf)
            .isVisible = commentEntity.commentUserId == commentEntity.feedUserId
    }

    private fun onCommentClick(
        commentEntity: PetBlockFeedCommentEntity,
        view: View,
    ) {
        // Passes type code 5 with the ids and the replied-to user's name, and the lambda receives
        // the newly posted entity.
        uiListener?.showCommentInput(
            commentEntity.userFeedId,
            commentEntity.feedUserId,
            5,
            commentEntity.commentUserId,
            commentEntity.id,
            commentEntity.originCommentId,
            commentEntity.userName
        ) {
            // The new reply goes first and the existing ones follow; clearing and refilling keeps
            // the same list object the caller holds.
            val comments = arrayListOf<PetBlockFeedCommentEntity>()
            comments.add(it)
            comments.addAll(commentReplyList!!)
            commentReplyList.clear()
            commentReplyList.addAll(comments)
            notifyDataSetChanged()
        }
    }

    private fun onAvatarClick(commentEntity: PetBlockFeedCommentEntity, view: View) {
        PetBlockUIHelper.openUserHome(view.context, commentEntity.commentUserId)
    }

    private fun onDeleteClick(commentEntity: PetBlockFeedCommentEntity, position: Int, view: View) {
        // Passes type code 6 with the comment, feed and feed-author ids, and the row is removed
        // only when the callback runs.
        uiListener?.deleteComment(commentId = commentEntity.id,
            feedId = commentEntity.userFeedId,
            userId = commentEntity.feedUserId,
            type = 6,
            callback = {
                removeItem(position)
            })
    }

    /**
     * Any exception, such as an out-of-range position, is swallowed and no notification is sent.
     */
    private fun removeItem(position: Int) {
        try {
            val theData = commentReplyList?.removeAt(position)
            notifyItemRemoved(position)
            // Rebinds every row from the removed position to the end so their delete handlers
            // capture shifted positions: with 5 rows, removing index 2 leaves 4 and rebinds range
            // (2, 2).
            notifyItemRangeChanged(position, itemCount - position)
        } catch (ex: Exception) {
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pet_block_comment_item_child_other, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return commentReplyList?.size ?: 0
    }
}
