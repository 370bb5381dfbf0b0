package com.pet.circle.main.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.entity.PetCircleFeedCommentEntity
import com.pet.circle.main.ubt.PetCircleHomeUbt
import com.pet.circle.main.utils.PetCircleUtils

/**
 * 首页评论列表
 */
class PetCircleHomeItemCommentAdapter(
    private val postsId: String?,
    private val postsUserId: String?,
    private val parentPosition: Int,
    private val feedCommentList: List<PetCircleFeedCommentEntity?>?,
    private val uiListener: PetCircleUIListener? = null
) : RecyclerView.Adapter<PetCircleHomeItemCommentAdapter.Companion.ViewHolder>() {


    /**
     * These helpers take the adapter explicitly. Being inside the companion, they may still read
     * the adapter's private fields.
     */
    companion object {
        // 第一条评论
        private const val TYPE_FIRST = 0

        // 非第一条评论
        private const val TYPE_OTHER = 1

        // ViewHolder 类
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        /**
         * 点击，首页评论点击
         */
        private fun onItemClick(itemData: PetCircleFeedCommentEntity, adapter: PetCircleHomeItemCommentAdapter, view: View,) {
            /**
             * The click is tracked before branching, so clicks on both own and others' comments
             * are counted.
             */
            PetCircleHomeUbt.Click.commentClick()
            /**
             * An own comment opens the report request, with code 4 for commentType 3 and 6
             * otherwise. Anyone else's comment opens the reply input instead.
             */
            if (itemData.isSelf == 1) {
                adapter.uiListener?.deleteComment(
                    adapter.postsId,
                    adapter.postsUserId,
                    itemData.id,
                    if (itemData.commentType == 3) {
                        4
                    } else {
                        6
                    },
                )
            } else {
                // parentPosition is forwarded only on this path; the report request does not
                // receive it.
                adapter.uiListener?.showCommentInput(
                    adapter.parentPosition,
                    adapter.postsId,
                    adapter.postsUserId,
                    5,
                    itemData.commentUserId,
                    itemData.id,
                    itemData.originCommentId,
                    itemData.userName
                )
            }
        }


        /**
         * 长按
         */
        private fun onItemLongClick(holder: ViewHolder, itemData: PetCircleFeedCommentEntity, view: View): Boolean {
            // 复制评论内容
            PetCircleUtils.copyToClipboard(
                holder.itemView.context,
                itemData.content.toString()
            )
            // Returning false leaves the long click unconsumed.
            return false
        }
    }

    /**
     * Only position 0 uses the first-comment layout; every later row shares the other one.
     */
    override fun getItemViewType(position: Int): Int {
        // 控制显示哪个视图样式
        return if (position == 0) TYPE_FIRST else TYPE_OTHER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // 创建ViewHolder视图
        val view = LayoutInflater.from(parent.context).inflate(
            if (viewType == TYPE_FIRST) R.layout.pet_circle_home_item_comment_first
            else R.layout.pet_circle_home_item_comment, parent, false
        )
        return ViewHolder(view)
    }


    /**
     * 封装 ViewHolder 的更新逻辑
     */
    private fun bindItem(holder: ViewHolder, position: Int) {
        // A null list or a null entry leaves the row unbound.
        val itemData = feedCommentList?.get(position) ?: return
        holder.itemView.findViewById<TextView>(R.id.textView)
            .setText(buildCommentText(itemData),)
        holder.itemView.setOnClickListener {
            onItemClick(itemData, this, it,)
        }
        holder.itemView.findViewById<TextView>(R.id.textView).setOnLongClickListener {
            onItemLongClick(holder, itemData, it)
        }
    }


    /**
     * 拼接文本
     */
    private fun buildCommentText(itemData: PetCircleFeedCommentEntity): CharSequence {
        // The colour is parsed again on every bind.
        val primaryColor = Color.parseColor("#242729")
        // commentType 3 renders "name：content". Type 5 renders "name 回复 replyName：content", for
        // example "A 回复 B：hi" with A and B bold in primaryColor. Any other type shows a fixed
        // placeholder.
        return when (itemData.commentType) {
            3 -> {
                val builder = SpannableStringBuilder()
                val boldText = SpannableStringBuilder(itemData.userName ?: "")
                // The span end uses the same null fallback as the text, so it always equals the
                // builder's length. EXCLUSIVE_EXCLUSIVE keeps the colour and bold from spreading
                // to text appended later.
                boldText.setSpan(
                    ForegroundColorSpan(primaryColor),
                    0,
                    (itemData.userName ?: "").length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                boldText.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    (itemData.userName ?: "").length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.append(boldText)
                // append returns the builder, and that builder becomes this branch's value.
                builder.append("：${itemData.content}")
            }
            5 -> {
                val builder = SpannableStringBuilder()
                val boldText = SpannableStringBuilder(itemData.userName ?: "")
                boldText.setSpan(
                    ForegroundColorSpan(primaryColor),
                    0,
                    (itemData.userName ?: "").length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                boldText.setSpan(
                    StyleSpan(Typeface.BOLD), 0, (itemData.userName ?: "").length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.append(boldText)
                // The connecting word stays plain because it is appended outside any span.
                builder.append(" 回复 ")
                val boldText2 = SpannableStringBuilder(itemData.replyUserName ?: "")
                boldText2.setSpan(
                    ForegroundColorSpan(primaryColor),
                    0,
                    (itemData.replyUserName ?: "").length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                boldText2.setSpan(
                    StyleSpan(Typeface.BOLD), 0, (itemData.replyUserName ?: "").length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.append(boldText2)
                builder.append("：${itemData.content}")
            }
            else -> "未知类型"
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun getItemCount(): Int {
        return feedCommentList?.size ?: 0
    }
}
