/*
 * Binds one feed record into a reused list row: bind stores the row position and listener, then
 * fills the author header, the like strip and the info area, in that order. Click handlers read
 * the stored position and listener when tapped, so they pass back the values from the latest bind.
 * Most views are set to both their shown and hidden states, so leftover state from a recycled row
 * does not carry over. The empty attach and detach hooks and the open bind steps let subclasses
 * add their own behaviour.
 */
package com.pet.circle.main.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.makeramen.roundedimageview.RoundedImageView
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.ubt.PetCircleHomeUbt
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.utils.setOnSafeClickListener

open class PetCircleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    @JvmField
    val tag = "PetCircleViewHolder"
    /**
     * Null until the first bind; every click handler calls it with a safe call, so a tap before
     * bind does nothing.
     */
    protected var listener: PetCircleUIListener? = null
    /**
     * Written on each bind; handlers pass 0 when it is null.
     */
    protected var position: Int? = 0
    
    /**
     * 初始化数据信息
     */
    open fun bind(index: Int, entity: PetCircleFeedListRecord, uiCommentListener: PetCircleUIListener,payloads:MutableList<Any>) {

        // Fires on every bind, including rebinds; the payloads argument is not read here.
        PetCircleHomeUbt.Expose.starExpose()

        this.position = index
        this.listener = uiCommentListener

        bindUser(entity)
        bindStar(entity)
        bindInfo(entity)

    }

    open fun bindUser(entity: PetCircleFeedListRecord){
        if (!TextUtils.isEmpty(entity.avatar)) {
            // The non-null assertion holds because the empty check above also rejects null.
            Glide.with(itemView.context).load(PetCircleUtils.getThumbnailUrl(entity.avatar!!))
                .asBitmap()
                .placeholder(R.drawable.pet_circle_default_photo)
                .centerCrop()
                .into(itemView.findViewById<RoundedImageView>(R.id.imgUserPhoto))
        } else {
            itemView.findViewById<RoundedImageView>(R.id.imgUserPhoto)
                .setImageResource(R.drawable.pet_circle_default_photo)
        }
        itemView.findViewById<TextView>(R.id.tvUserName).text = entity.nickname

        // Re-registered on every bind so the tap opens the page of this record's sender.
        itemView.findViewById<RoundedImageView>(R.id.imgUserPhoto).setOnSafeClickListener (click = {
            PetCircleUIHelper.openUserCatHouse(it.context, entity.sendUserId)
        })

        // Any non-null week count shows the tag, zero included.
        itemView.findViewById<TextView>(R.id.tvTagWeak).visibility = if (entity.userFeedCatInfo?.continuousFeedWeeks != null) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.tvTagWeak).text = entity.userFeedCatInfo?.continuousFeedWeeks?.toString()
    }


    /**
     * 绑定点赞视图
     */
    open fun bindStar(entity: PetCircleFeedListRecord) {

        // 没有点赞，直接不展示了
        if (entity.feedPreferList == null || entity.feedPreferList?.isEmpty() == true) {
            // Returning here skips the avatar rebuild, so old avatars can stay in the hidden
            // container until a later bind clears them.
            itemView.findViewById<LinearLayout>(R.id.layoutStar).visibility = View.GONE
            return
        }

        itemView.findViewById<LinearLayout>(R.id.layoutStar).visibility = View.VISIBLE
        // With preferCount 12 the text is "等12人赞过"; with 10 it is "10人赞过", because only counts
        // above 10 get the prefix.
        itemView.findViewById<TextView>(R.id.tvStarCount).text = (if ((entity.preferCount ?: 0) > 10) {"等"} else {""}) + entity.preferCount + "人赞过"

        // 头像列表
        bindStarPhotos(entity)
    }

    /**
     * 绑定点赞头像
     */
    private fun bindStarPhotos(record: PetCircleFeedListRecord) {

        // Cleared first because the holder is reused; without this, avatars from earlier binds
        // would pile up.
        itemView.findViewById<LinearLayout>(R.id.layoutStarPhotos).removeAllViews()

        val context = itemView.context ?: return
        val avatarSizeDp = 20
        val overlapDp = 5
        // On a density of 3, 20dp becomes 60px, and the 5dp overlap becomes 15px.
        val avatarSizePx = dpToPx(context, avatarSizeDp.toDouble())
        val overlapPx = dpToPx(context, overlapDp.toDouble())

        // 只展示获取到的头像数量，最多10个
        val avatarCount = (record.feedPreferList?.size ?: 0).coerceAtMost(10)
        // A list of 15 likers still builds only 10 avatars.
        for (i in 0 until  avatarCount ) {

            // Null entries are skipped, so fewer than avatarCount views may be added.
            val photoUrl = record.feedPreferList?.get(i) ?: continue

            val avatarView = RoundedImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(avatarSizePx, avatarSizePx).apply {
                    // 除了第一个外，后面的头像向左平移一定量
                    if (i != 0) {
                        // The negative margin pulls each later avatar left by the overlap, so the
                        // avatars stack.
                        leftMargin = -overlapPx
                    }
                }
                setBorderColor(Color.WHITE)
                setBorderWidth(1f)
                setCornerRadius(avatarSizePx.toFloat())
                // 层级递减，确保左侧头像覆盖右侧
                translationZ = (-i).toFloat()
            }

            val url = photoUrl.avatar

            // A liker without a URL gets the default drawable at once, with no Glide request.
            if (url == null) {
                avatarView.setImageResource(R.drawable.pet_circle_default_photo)
            } else {
                // 使用 Glide 加载图片
                Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.pet_circle_default_photo)
                    .error(R.drawable.pet_circle_default_photo)
                    .into(avatarView)
            }
            itemView.findViewById<LinearLayout>(R.id.layoutStarPhotos).addView(avatarView)
        }   
    }

    open fun bindInfo(entity: PetCircleFeedListRecord) {

        itemView.findViewById<TextView>(R.id.tvPublishTime).text = PetCircleUtils.formatRelativeTime(entity.createTime)

        // The fixed 3 is passed through to the listener unchanged.
        itemView.findViewById<ImageView>(R.id.imgCommand).setOnSafeClickListener(click = {
            listener?.showCommentInput(position ?: 0, entity.id, entity.sendUserId, 3)
        })

        // Only the value 1 marks the post as liked; null or any other value shows it unliked.
        itemView.findViewById<ImageView>(R.id.imgStar).isSelected = entity.isPrefer != null && entity.isPrefer == 1

        // The branch reads the selected state at tap time, which comes from isPrefer at bind; this
        // handler does not toggle it.
        itemView.findViewById<ImageView>(R.id.imgStar).setOnSafeClickListener(click = {
            PetCircleHomeUbt.Click.starClick()
            if (it.isSelected){
                listener?.unStarPosts(entity.id, entity.sendUserId, position ?: 0)
            }else{
                listener?.starPosts(entity.id, entity.sendUserId, position ?: 0)
            }
        })

        // 判断自己
        if (entity.isSelf != null && entity.isSelf == 1){
            // The delete handler is attached only in this branch; for other users the button is
            // hidden.
            itemView.findViewById<TextView>(R.id.tvDelete).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvDelete).setOnSafeClickListener (click = {
                listener?.deletePosts(entity.id, position ?: 0)
            })
        }else{
            itemView.findViewById<TextView>(R.id.tvDelete).visibility = View.GONE

        }

        // 查看跟多评论
        val numberOfMoreComments = (entity.commentCount ?: 0L) - 3
        val hasPrefer = !entity.feedPreferList.isNullOrEmpty()
        // 是否展示评论
        val showComment = !entity.feedCommentList.isNullOrEmpty()
        val showMoreComment = numberOfMoreComments > 0
        // The section needs likes or comments; with neither, the whole block is hidden.
        itemView.findViewById<LinearLayout>(R.id.layoutInfo).visibility = if (hasPrefer || showComment ) View.VISIBLE else View.GONE
        if (hasPrefer || showComment ){

            PetCircleHomeUbt.Expose.commentExpose()

            // The padding view fills the bottom when there is no more link to end the block.
            itemView.findViewById<View>(R.id.placePaddingView).visibility = if (!showMoreComment) View.VISIBLE else View.GONE
            // The top divider separates the like strip from the comments, so it needs both.
            itemView.findViewById<View>(R.id.lineCommentTop).visibility = if (hasPrefer && showComment) View.VISIBLE else View.GONE
            itemView.findViewById<View>(R.id.lineCommentBottom).visibility = if (showComment && showMoreComment) View.VISIBLE else View.GONE
            // 评论
            if (showMoreComment){
                itemView.findViewById<RelativeLayout>(R.id.layoutMore).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvMore).text = "更多评论(${numberOfMoreComments}条)"
                // 查看更多评论
                itemView.findViewById<RelativeLayout>(R.id.layoutMore).setOnSafeClickListener (click = {
                    listener?.showMoreCommentView(entity.commentCount ?: 0L, entity.id ?: "")
                })

            }else{
                itemView.findViewById<RelativeLayout>(R.id.layoutMore).visibility = View.GONE

            }

            if (entity.feedCommentList?.isEmpty() == true){
                itemView.findViewById<RecyclerView>(R.id.commentRecyclerView).visibility = View.GONE
            }else{
                itemView.findViewById<RecyclerView>(R.id.commentRecyclerView).visibility = View.VISIBLE
                // A new layout manager is set on every bind that shows the list.
                itemView.findViewById<RecyclerView>(R.id.commentRecyclerView).layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
            }
            // The adapter is replaced on each bind so its comments, position and listener match
            // this record.
            itemView.findViewById<RecyclerView>(R.id.commentRecyclerView).adapter = PetCircleHomeItemCommentAdapter(entity.id ,entity.sendUserId, position ?: 0, entity.feedCommentList ,listener)
        }
    }


    protected fun dpToPx(context: Context, dp: Double): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 2.4 becomes 2 and 2.6 becomes
        // 3.
        return (dp * context.resources.displayMetrics.density + 0.5).toInt()
    }

    /**
     * Empty here; subclasses override these hooks to act on attach and detach.
     */
    open fun onAttach() {

    }

    open fun onDetach(){

    }

}
