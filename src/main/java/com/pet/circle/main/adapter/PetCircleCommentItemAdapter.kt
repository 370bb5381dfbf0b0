package com.pet.circle.main.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.makeramen.roundedimageview.RoundedImageView
import com.pet.circle.main.PetCircleCommentPageUIListener
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.entity.PetCircleFeedCommentEntity
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.utils.setOnSafeClickListener

/**
 * 评论适配器
 * @param commentReplyList 评论列表
 * @param uiListener 评论页面UI监听
 */
class PetCircleCommentItemAdapter(
    private val commentReplyList: ArrayList<PetCircleFeedCommentEntity?>?,
    private val uiListener: PetCircleCommentPageUIListener?,
) : RecyclerView.Adapter<PetCircleCommentItemAdapter.ViewHolder>() {


    /**
     * 移除指定位置的评论
     */
    private fun removeComment(position: Int) {
        // removeAt throws when the position is past the end. The exception is caught, so a stale
        // index leaves both the list and the views unchanged.
        try {
            commentReplyList?.removeAt(position)
            notifyItemRemoved(position)
            // This rebinds every row from this slot to the end, so their click handlers capture
            // the new indexes.
            notifyItemRangeChanged(position, itemCount - position)
        } catch (e: Exception) {
            // 位置失效等异常直接忽略
        }
    }

    /**
     * 封装 ViewHolder 的更新逻辑
     */
    private fun bindItem(holder: ViewHolder, position: Int) {
        // A null list or a null entry skips binding for this row entirely.
        val itemData = commentReplyList?.get(position) ?: return
        // 头像
        if (TextUtils.isEmpty(itemData.avatar)) {
            holder.itemView.findViewById<RoundedImageView>(R.id.imgUserPhoto).setImageResource(R.drawable.pet_circle_default_photo)
        } else {
            Glide.with(holder.itemView.context).load(itemData.avatar).asBitmap()
                .placeholder(R.drawable.pet_circle_default_photo)
                .error(R.drawable.pet_circle_default_photo)
                .into(holder.itemView.findViewById<RoundedImageView>(R.id.imgUserPhoto))
        }
        val imgUserPhoto = holder.itemView.findViewById<RoundedImageView>(R.id.imgUserPhoto)
        imgUserPhoto.setOnSafeClickListener {
            itemData.let { entity ->
                PetCircleUIHelper.openUserCatHouse(it.context, entity.commentUserId)
            }
        }
        // 用户名
        holder.itemView.findViewById<TextView>(R.id.tvUserName).text = itemData.userName
        // 内容 + 时间 + 地区
        val contentText = itemData.content ?: ""
        // The leading space separates the time from the content. A null region still leaves a
        // trailing space: content "hi" gives "hi" followed by " <time> ".
        val afterText =
            " ${PetCircleUtils.formatRelativeTime(itemData.createTime)} ${itemData.region ?: ""}"
        val mixedSpannable = PetCircleUtils.buildTwoToneText(contentText, afterText)

        holder.itemView.findViewById<TextView>(R.id.tvContent).text = mixedSpannable
        holder.itemView.findViewById<TextView>(R.id.tvContent).setOnLongClickListener {
            // Only the comment body is copied, not the time or region. Returning false leaves the
            // long click unconsumed.
            PetCircleUtils.copyToClipboard(holder.itemView.context, contentText)
            return@setOnLongClickListener false
        }
        // 自己发的评论才显示删除
        holder.itemView.findViewById<TextView>(R.id.tvDelete).visibility =
            if (itemData.isSelf == 1) View.VISIBLE else View.GONE
        holder.itemView.findViewById<TextView>(R.id.tvDelete).setOnSafeClickListener {
            // 删除评论，回调后移除该条
            uiListener?.showReplyDialog(
                itemData.userFeedId,
                itemData.feedUserId,
                itemData.id,
                6
            ) {
                // position is the index captured when this row was last bound, not the current
                // one.
                removeComment(position)
            }

        }
        // 点击评论打开输入框
        holder.itemView.setOnClickListener {
            uiListener?.showCommentInput(
                itemData.userFeedId,
                itemData.feedUserId,
                5,
                itemData.commentUserId,
                itemData.id,
                itemData.originCommentId,
                itemData.userName
            ) {
                // The new reply goes first. The list is rebuilt in place so the adapter keeps the
                // same list instance. Every old item shifts down by one, which is why the whole
                // list is refreshed.
                val newList = arrayListOf<PetCircleFeedCommentEntity?>()
                newList.add(it)
                newList.addAll(commentReplyList ?: arrayListOf())
                commentReplyList?.clear()
                commentReplyList?.addAll(newList)
                notifyDataSetChanged()
            }
        }
        // 回复对象名
        holder.itemView.findViewById<TextView>(R.id.tvReplyUserName).text = itemData.replyUserName
        // This marks comments written by the feed's own author.
        holder.itemView.findViewById<TextView>(R.id.tvSelf).visibility =
            if (itemData.commentUserId == itemData.feedUserId) View.VISIBLE else View.GONE
    }


    // ViewHolder 类
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Every row inflates the same layout, so no view types are used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pet_circle_comment_item_child_other, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun getItemCount(): Int {
        // A null list shows zero rows.
        return commentReplyList?.size ?: 0
    }
}
