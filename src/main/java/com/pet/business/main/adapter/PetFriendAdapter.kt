/*
 * Shows a friend list under a sort header through HeaderBaseAdapter's list hooks. setFriends,
 * addFriends and clear each refresh the whole view. Position 0 always gets the header type, and
 * other positions take their type from the matching FriendEntity. Header taps report sort type 1
 * or 2 to the ISortTypeChange listener. An avatar tap opens either the user's own page or that
 * friend's album.
 */
package com.pet.business.main.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.adapter.compose.widget.HeaderBaseAdapter
import com.cytavel.library.lego.utils.DpUtils
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.vehicle.ui.shadowview.ShadowLinearLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.pet.business.main.presenter.ISortTypeChange
import com.pet.business.utils.MPassUtils

class PetFriendAdapter(var parent: ViewGroup): HeaderBaseAdapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setSortTypeChange is called, so header taps before then change only the header's
     * look.
     */
    private var sortTypeChange: ISortTypeChange? = null

    fun setSortTypeChange(sortTypeChange: ISortTypeChange) {
        this.sortTypeChange = sortTypeChange
    }

    /**
     * Starts empty and is only cleared and refilled in place. Positions index it directly, so
     * friends[0] sits at the header position and its fields are never drawn.
     */
    private var friends: MutableList<FriendEntity>? = ArrayList()

    companion object {
        const val TYPE_HEADER = 0

        const val TYPE_NORMAL = 1
    }

    /**
     * Replaces all rows by clearing, then adding the given items, so later adds or removes on the
     * caller's list do not reach this adapter.
     */
    fun setFriends(friends: MutableList<FriendEntity>) {
        this.friends?.clear()
        this.friends?.addAll(friends)
        notifyDataSetChanged()
    }

    fun clear() {
        friends?.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends rows; an empty list skips the refresh.
     */
    fun addFriends(friends: MutableList<FriendEntity>) {
        if (friends.size > 0 ) {
            this.friends?.addAll(friends)
            notifyDataSetChanged()
        }
    }

    /**
     * Same rule as getListViewType: a null type falls back to TYPE_NORMAL, and any non-header item
     * whose type is 0 also gets the header type.
     */
    fun getItemType(position: Int): Int {

        return if (position == 0) TYPE_HEADER else friends!!.get(position).type?:TYPE_NORMAL
    }

    override fun getListItemCount(): Int {
        return friends?.size?: 0
    }

    override fun getListViewType(position: Int): Int {
        if (position == 0) {
            return TYPE_HEADER
        }
        return friends!!.get(position).type ?: TYPE_NORMAL
    }

    override fun onBindListViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        friends!!.get(position).apply {
            if (holder is PetFriendHeadItemHolder) {
                return
            }
            // The last adapter position, taken from the base class's itemCount, gets the rounded
            // background; every other row gets the no-radius one.
            if (position == (itemCount - 1)) {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_friend_item).background = holder.itemView.findViewById<LinearLayout>(R.id.ll_friend_item).context.resources.getDrawable(R.drawable.app_shape_btn_white_friend_item_bg)
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_friend_item).background = holder.itemView.findViewById<LinearLayout>(R.id.ll_friend_item).context.resources.getDrawable(R.drawable.app_shape_btn_white_friend_item_no_radius_bg)
            }
            holder.itemView.findViewById<TextView>(R.id.tv_friend_name).text = name
            Glide.with(holder.itemView.context).load(headUrl).into(holder.itemView.findViewById<RoundedImageView>(R.id.riv_friend_heads))
            // A null numCat counts as 0, so the badge shows only for counts of 1 or more.
            if (numCat?:0 > 0) {
                holder.itemView.findViewById<FrameLayout>(R.id.fl_pet_number_layout).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_pet_number).text = numCat?.toString()
            } else {
                holder.itemView.findViewById<FrameLayout>(R.id.fl_pet_number_layout).visibility = View.GONE
            }
            // The divider is hidden on the last index of friends, e.g. position 4 when there are 5
            // friends.
            if (position == (friends?.size?: 0) - 1) {
                holder.itemView.findViewById<View>(R.id.line_view).visibility = View.GONE
            } else {
                holder.itemView.findViewById<View>(R.id.line_view).visibility = View.VISIBLE
            }
            // The listener is set again on every bind, so it always uses this row's userId.
            holder.itemView.findViewById<RoundedImageView>(R.id.riv_friend_heads).setOnClickListener {
                val sp = SPHandle.with(holder.itemView.context, "sp_miaowa_shareinfo")
                // A match with the id stored in shared preferences means the avatar is the current
                // user's, so the mine page opens instead of the album; the click is tracked either
                // way.
                if (sp.getString("key_miaowa_id") == userId) {
                    MPassUtils.startToMine(holder.itemView.context)
                } else {
                    MPassUtils.startToAlbum(holder.itemView.context, userId)
                }
                PetUbt.trackClick(PetClickEvent("miaowa_app_home_click_friend_list", "miaowa_app_home"))
            }
        }

    }

    /**
     * Header sort taps are wired once here, and the selected tab is kept only in the views' fonts
     * and background.
     */
    override fun onCreateListViewHolder(parent1: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEADER) {
            val view = LayoutInflater.from(parent1.context).inflate(R.layout.pet_friend_list_layout, parent1, false)
            val weekSortView = view.findViewById<TextView>(R.id.tv_week_sort)
            val allSortView = view.findViewById<TextView>(R.id.tv_all_sort)
            val titleLayout = view.findViewById<LinearLayout>(R.id.ll_sort_title)
            weekSortView.setOnClickListener {
                // Week tab bolds itself, unbolds the other, shows the left-select background and
                // reports sort type 1; the all tab mirrors this with right-select and 2.
                weekSortView.setTypeface(null, Typeface.BOLD)
                allSortView.setTypeface(null, Typeface.NORMAL)
                titleLayout.background = parent1.context.resources.getDrawable(R.mipmap.pet_left_select)
                sortTypeChange?.onSortTypeChanged(1)
            }
            allSortView.setOnClickListener {
                allSortView.setTypeface(null, Typeface.BOLD)
                weekSortView.setTypeface(null, Typeface.NORMAL)
                titleLayout.background = parent1.context.resources.getDrawable(R.mipmap.pet_right_select)
                sortTypeChange?.onSortTypeChanged(2)
            }
            return PetFriendHeadItemHolder(view)
        } else {
            val view = LayoutInflater.from(parent1.context).inflate(R.layout.pet_friend_item_layout, parent1, false)
            view.findViewById<ShadowLinearLayout>(R.id.sll_number).setRadiusAndShadow(DpUtils.dp2px(8f), 10, 1f)
            return PetFriendNormalItemHolder(view)
        }

    }

    inner class PetFriendHeadItemHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    inner class PetFriendNormalItemHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
