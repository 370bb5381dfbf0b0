/*
 * Binds a post's top-level comment records to rows that show the avatar, name, content with time
 * and region, a delete button, an author badge and a nested reply list drawn by a child adapter.
 * Records are appended through addComments, and row actions are sent to the optional uiListener.
 * Their callbacks change dataList through removeItem or updateItem. expandStates keeps one counter
 * per position: the host sets it with setExpandState, and it is read when the "more" label is
 * bound.
 */
package com.pet.circle.main.adapter

import android.text.TextUtils
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.makeramen.roundedimageview.RoundedImageView
import com.pet.circle.main.PetCircleCommentPageUIListener
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.entity.PetCircleFeedCommentEntity
import com.pet.circle.main.entity.PetCircleQueryFeedCommentRecord
import com.pet.circle.main.utils.PetCircleUtils

class PetCircleCommentAdapter(private val postsId: String, private val uiListener: PetCircleCommentPageUIListener? = null) : RecyclerView.Adapter<PetCircleCommentAdapter.Companion.ViewHolder>() {

    val tag = "PetCircleCommentAdapter"

    private val dataList = ArrayList<PetCircleQueryFeedCommentRecord>()
    /**
     * SparseIntArray.get returns 0 for a missing key, so a position that was never set is treated
     * as collapsed.
     */
    private val expandStates = SparseIntArray()


    /**
     * Notifies the removal, then the range change, so the rows below are rebound with their
     * shifted positions; any exception is swallowed and the list is left as it was at that point.
     */
    private fun removeItem(position: Int) {
        try {
            dataList.removeAt(position)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, dataList.size - position)
        } catch (e: Exception) {

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.pet_circle_comment_item, parent, false)
        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList.get(position)

        // With no avatar URL the default drawable is set at once; otherwise Glide uses that same
        // drawable as placeholder and error image.
        if (TextUtils.isEmpty(item.avatar)) {
            holder.itemView.findViewById<RoundedImageView>(R.id.imgUserPhoto).setImageResource(R.drawable.pet_circle_default_photo)
        } else {
            Glide.with(holder.itemView.context).load(item.avatar).asBitmap().placeholder(R.drawable.pet_circle_default_photo).error(R.drawable.pet_circle_default_photo).into(holder.itemView.findViewById<RoundedImageView>(R.id.imgUserPhoto))
        }
        holder.itemView.findViewById<RoundedImageView>(R.id.imgUserPhoto).setOnClickListener {
            PetCircleUIHelper.openUserCatHouse(it.context, item.commentUserId)
        }
        holder.itemView.findViewById<TextView>(R.id.tvUserName).text = item.userName
        val userReplyStr = item.content ?: ""

        // Builds a space, the relative time, a space and the region (empty when null), which
        // buildTwoToneText appends after the content as a second segment.
        val userReplyExtraStr = StringBuilder().append(' ').append(PetCircleUtils.formatRelativeTime(item.createTime)).append(' ').append(item.region ?: "").toString()
        val comment = PetCircleUtils.buildTwoToneText(userReplyStr, userReplyExtraStr)
        holder.itemView.findViewById<TextView>(R.id.tvContent).text = comment

        // Copies only the content, not the time or region, and returns false so the long-click is
        // not consumed.
        holder.itemView.findViewById<TextView>(R.id.tvContent).setOnLongClickListener {
            PetCircleUtils.copyToClipboard(holder.itemView.context, userReplyStr)
            return@setOnLongClickListener false
        }
        holder.itemView.findViewById<TextView>(R.id.tvDelete).visibility = if (item.isSelf == 1) View.VISIBLE else View.GONE

        // Deletion goes through the listener with code 4, and its callback removes the row at the
        // position captured in this bind.
        holder.itemView.findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            uiListener?.showReplyDialog(postsId, item.feedUserId, item.id, 4) {
                removeItem(position)
            }
        }
        holder.itemView.findViewById<TextView>(R.id.tvSelf).visibility = if (item.commentUserId == item.feedUserId) View.VISIBLE else View.GONE

        holder.itemView.findViewById<RecyclerView>(R.id.commentChildrenRecycleView).layoutManager = LinearLayoutManager(holder.itemView.context, LinearLayoutManager.VERTICAL, false)
        holder.itemView.findViewById<RecyclerView>(R.id.commentChildrenRecycleView).adapter = PetCircleCommentItemAdapter(item.commentReplyList, uiListener)

        // Reset before the check because holders are recycled and may still show a previous row's
        // label.
        holder.itemView.findViewById<TextView>(R.id.tvMore).visibility = View.GONE

        // For example, a reply count of 5 with 1 loaded reply and state 0 labels the row with the
        // 4 remaining replies; any nonzero state shows the expand-more text instead.
        if ((item.commentReplyCount ?: 0) > 1) {
            holder.itemView.findViewById<TextView>(R.id.tvMore).visibility = View.VISIBLE

            var tvStatusStr = ""
            if (expandStates.get(position) == 0) {
                val endNo = item.commentReplyList?.size ?: 0
                tvStatusStr = "查看" + ((item.commentReplyCount ?: 0) - endNo) + "条回复"
            } else {
                tvStatusStr = "展开更多"
            }
            holder.itemView.findViewById<TextView>(R.id.tvMore).text = tvStatusStr
        }

        holder.itemView.findViewById<RelativeLayout>(R.id.layoutMaster).setOnClickListener {
            // The callback's new reply is put before the existing replies, and updateItem then
            // rebinds the row.
            uiListener?.showCommentInput(postsId, item.feedUserId, 5, item.commentUserId, item.id, null, item.userName) {
                updateItem(position) { targetItem ->
                    val list = ArrayList<PetCircleFeedCommentEntity?>()
                    list.add(it)
                    targetItem.commentReplyList?.let { it1 -> list.addAll(it1) }

                    targetItem.commentReplyList = list
                }
            }
        }

        holder.itemView.findViewById<TextView>(R.id.tvMore).setOnClickListener {
            // Passes the next expand level, the current state plus one, with the comment id and
            // position.
            uiListener?.updateCommentCount(item.id, (expandStates.get(position)+1), position)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Stores the state without notifying, so the label changes only on the row's next bind.
     */
    fun setExpandState(position: Int, state: Int) {
        expandStates.put(position, state)
    }

    /**
     * Only the upper bound is checked. The action mutates the record in place before the row is
     * rebound.
     */
    fun updateItem(position: Int, action: (PetCircleQueryFeedCommentRecord) -> Unit) {
        if (dataList.size > position) {
            action.invoke(dataList[position])
            notifyItemChanged(position)
        }
    }


    /**
     * A null list is ignored; otherwise the records are appended and the whole list is refreshed.
     */
    fun addComments(comments: List<PetCircleQueryFeedCommentRecord>?) {
        comments?.let {
            dataList.addAll(comments)
            notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Caches no child views, so each bind looks them up by id.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
