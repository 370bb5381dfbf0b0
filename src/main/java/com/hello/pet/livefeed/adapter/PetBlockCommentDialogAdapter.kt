/*
 * Renders the top-level comments of one post in a dialog, each row with its own nested list of
 * replies, and passes delete, reply and load-more actions to the optional
 * PetBlockCommentDialogUIListener. Rows live in dataList and change through addComments,
 * addComment and clearComments. The listener's callbacks write back through updateComment and a
 * private removal. expandStates keeps a counter per position that sets the "more replies" label
 * and the page number sent with each load-more request. setExpandState stores the counter, and a
 * row shows the new value only once it is rebound.
 */
package com.hello.pet.livefeed.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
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
import com.hello.pet.livefeed.repo.response.PetBlockFeedCommentEntity
import com.hello.pet.livefeed.repo.response.PetBlockQueryFeedCommentRecord
import com.hello.pet.livefeed.utils.PetBlockUIHelper
import com.hello.pet.livefeed.utils.PetBlockUtils
import com.hello.pet.livefeed.widget.PetBlockCommentDialogUIListener
import com.cytavel.ui.widget.HMUIToast
import com.makeramen.roundedimageview.RoundedImageView

class PetBlockCommentDialogAdapter(
    private val postsId: String,
    private val uiListener: PetBlockCommentDialogUIListener? = null
) :
    RecyclerView.Adapter<PetBlockCommentDialogAdapter.Companion.ViewHolder>() {

    val logTag = "PetCircleCommentAdapter"

    private val dataList = mutableListOf<PetBlockQueryFeedCommentRecord>()
    /**
     * Keyed by adapter position; SparseIntArray returns 0 for a position that was never set, and
     * the bind code treats 0 as not yet expanded.
     */
    private val expandStates = SparseIntArray()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Companion.ViewHolder {
        val item = LayoutInflater.from(parent.context)
            .inflate(R.layout.pet_block_comment_item, parent, false)
        return Companion.ViewHolder(item)
    }

    override fun onBindViewHolder(holder: Companion.ViewHolder, position: Int) {
        val itemData = dataList[position]
        // An empty or null avatar shows the default drawable directly; otherwise Glide loads the
        // URL and uses the same drawable as its placeholder and error image.
        if (TextUtils.isEmpty(itemData.avatar)) {
            holder.itemView.findViewById<RoundedImageView>(R.id.imgUserPhoto)
                .setImageResource(R.drawable.pet_block_default_photo)
        } else {
            Glide.with(holder.itemView.context)
                .load(itemData.avatar)
                .dontAnimate()
                .placeholder(R.drawable.pet_block_default_photo)
                .error(R.drawable.pet_block_default_photo)
                .into(holder.itemView.findViewById<RoundedImageView>(R.id.imgUserPhoto))
        }
        holder.itemView.findViewById<RoundedImageView>(R.id.imgUserPhoto).setOnClickListener {
            PetBlockUIHelper.openUserHome(
                it.context,
                itemData.commentUserId
            )
        }
        holder.itemView.findViewById<TextView>(R.id.tvUserName).text = itemData.userName
        // The displayed text joins the content with a suffix that starts with a space and holds
        // the time and region. A missing region leaves that part empty, while the raw content
        // alone is kept for copying.
        val message = itemData.content ?: ""
        val messageTime = " ${PetBlockUtils.formatCommentTime(itemData.createTime)} ${itemData.region ?: ""}"
        val msg = PetBlockUtils.buildCommentContent(message, messageTime)
        holder.itemView.findViewById<TextView>(R.id.tvContent).text = msg
        // A long press copies only the comment content, without the time suffix, and shows a
        // toast; returning false leaves the event unconsumed.
        holder.itemView.findViewById<TextView>(R.id.tvContent).setOnLongClickListener {
            //长按复制
            val cmb: ClipboardManager =
                holder.itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val mClipData = ClipData.newPlainText("text", message)
            cmb.setPrimaryClip(mClipData)
            HMUIToast.toast(holder.itemView.context, "已复制到剪切板")
            false
        }
        // The delete button appears only when isSelf equals 1.
        holder.itemView.findViewById<TextView>(R.id.tvDelete).visibility =
            if (itemData.isSelf == 1) View.VISIBLE else View.GONE
        holder.itemView.findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            // Sends code 4 with the post, owner and comment ids; the trailing lambda removes this
            // row when the listener calls it back.
            uiListener?.deleteComment(
                postsId,
                itemData.feedUserId,
                itemData.id,
                4,
            ) {
                removeItem(position)
            }
        }
        // This tag shows when the commenter is also the owner of the post.
        holder.itemView.findViewById<TextView>(R.id.tvSelf).visibility = if (itemData.commentUserId == itemData.feedUserId) View.VISIBLE else View.GONE
        holder.itemView.findViewById<RecyclerView>(R.id.commentChildrenRecycleView).layoutManager =
            LinearLayoutManager(holder.itemView.context, LinearLayoutManager.VERTICAL, false)
        // A new child adapter is set on every bind, so the nested list always matches the record's
        // current commentReplyList.
        holder.itemView.findViewById<RecyclerView>(R.id.commentChildrenRecycleView).adapter =
            PetBlockCommentDialogItemAdapter(itemData.commentReplyList, uiListener)
        holder.itemView.findViewById<TextView>(R.id.tvMore).visibility =
            if ((itemData.commentReplyCount ?: 0) > 1) View.VISIBLE else View.GONE
        // When the expand state is 0, the label counts replies not yet listed: 5 replies with 1
        // already shown reads as 4. After any load it switches to the generic expand text.
        if ((itemData.commentReplyCount ?: 0) > 1) {
            holder.itemView.findViewById<TextView>(R.id.tvMore).text = if (expandStates.get(position) == 0)
                "查看${(itemData.commentReplyCount ?: 0) - (itemData.commentReplyList?.size ?: 0)}条回复" else "展开更多"
        }
        holder.itemView.findViewById<RelativeLayout>(R.id.layoutMaster).setOnClickListener {
            // Tapping the row opens reply input with code 5, aimed at this comment's author. The
            // posted reply goes to the head of the reply list, and the row rebinds through
            // updateComment.
            uiListener?.showCommentInput(
                postsId,
                itemData.feedUserId,
                5,
                itemData.commentUserId,
                itemData.id,
                null,
                itemData.userName,
            ) { reply ->
                updateComment(position) {
                    val list = ArrayList<PetBlockFeedCommentEntity>()
                    list.add(reply)
                    it.commentReplyList?.let { item -> list.addAll(item) }
                    it.commentReplyList = list
                }
            }
        }
        holder.itemView.findViewById<TextView>(R.id.tvMore).setOnClickListener {
            // Requests the next page by sending the stored expand state plus one, so the first tap
            // asks for page 1.
            uiListener?.loadMoreComment(itemData.id, expandStates.get(position) + 1, position)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun clearComments() {
        dataList.clear()
        expandStates.clear()
        notifyDataSetChanged()
    }

    fun setExpandState(position: Int, state: Int) {
        expandStates.put(position, state)
    }

    /**
     * Runs the mutation in place on the stored record and rebinds that row; a position at or
     * beyond the list size is ignored.
     */
    fun updateComment(
        position: Int, newData: (comment: PetBlockQueryFeedCommentRecord) -> Unit
    ) {
        if (dataList.size > position) {
            val comment = dataList[position]
            newData(comment)
            notifyItemChanged(position)
        }
    }

    /**
     * Rows after the removed one are rebound because their click handlers captured their positions
     * at bind time. Any exception during removal is swallowed.
     */
    private fun removeItem(position: Int) {
        try {
            dataList.removeAt(position)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, dataList.size - position)
        } catch (e: Exception) {}
    }

    /**
     * New comments go to the top; a null comment changes nothing.
     */
    fun addComment(comment: PetBlockQueryFeedCommentRecord?) {
        comment?.let {
            dataList.add(0, it)
            notifyDataSetChanged()
        }
    }

    /**
     * Appends after the existing rows, as for a further page; null leaves the list untouched.
     */
    fun addComments(comments: List<PetBlockQueryFeedCommentRecord>?) {
        comments?.let {
            dataList.addAll(it)
            notifyDataSetChanged()
        }
    }


    /**
     * Each bind looks up its views through itemView, so the holder stores nothing besides the
     * view.
     */
    companion object {
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
