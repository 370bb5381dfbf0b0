/*
 * Fills a dialog with three counts from a chat message item (food, full cats and achievement
 * cycle) and closes it from a close icon. bindData writes each count into its summary text. It
 * then either hides that count's row when the count is zero, or fills the row's included tag view
 * with an icon, the same number and a coloured background. A null item or null field counts as
 * zero throughout.
 */
package com.hello.pet.livefeed.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData

class PetLiveDescDialog(context: Context, data: BlockChatMessageItemData?) : PetLiveDialog<BlockChatMessageItemData>(context, data) {

    override fun getLayoutId(): Int {
        return R.layout.pet_live_msg_tag_desc_layout
    }

    override fun bindData(data: BlockChatMessageItemData?) {
        contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener({ v ->
            dismissDialog(this, v)
        })
        // Prefixing an empty string turns the count into text. With a null item this reads 0, and
        // the zero branch below then hides ll_food_layout.
        contentView.findViewById<TextView>(R.id.tv_food).setText("" + (data?.feedCount ?: 0))
        contentView.findViewById<TextView>(R.id.tv_cat_count).setText("" + (data?.feedCatFullCount ?: 0))
        contentView.findViewById<TextView>(R.id.tv_calendar).setText("" + (data?.achivementCycle ?: 0))

        // Example: feedCount 3 sets both tv_food and the food tag to "3", while feedCount 0 or
        // null sets "0" and hides ll_food_layout. The cat and calendar blocks below follow the
        // same rule with their own ids, icons and backgrounds.
        if ((data?.feedCount ?: 0) == 0) {
            contentView.findViewById<View>(R.id.ll_food_layout).setVisibility(View.GONE)
        } else {
            // All three tag layouts reuse the ids iv_tag_icon, tv_tag and ll_tag. Each lookup
            // therefore goes through its own included view rather than contentView, where
            // findViewById would return only the first match.
            val foodLayout = contentView.findViewById<View>(R.id.in_food_layout)
            foodLayout.findViewById<ImageView>(R.id.iv_tag_icon).setImageResource(R.drawable.pet_live_chat_food_icon)
            foodLayout.findViewById<TextView>(R.id.tv_tag).setText((data?.feedCount ?: 0).toString())
            foodLayout.findViewById<LinearLayout>(R.id.ll_tag).setBackgroundResource(R.drawable.pet_live_message_tag_yellow_linear_bg)

        }

        if ((data?.feedCatFullCount ?: 0) == 0) {
            contentView.findViewById<View>(R.id.ll_cat_layout).setVisibility(View.GONE)
        } else {
            val catLayout = contentView.findViewById<View>(R.id.in_cat_layout)
            catLayout.findViewById<ImageView>(R.id.iv_tag_icon).setImageResource(R.drawable.pet_live_chat_cat_icon)
            catLayout.findViewById<TextView>(R.id.tv_tag).setText((data?.feedCatFullCount ?: 0).toString())
            catLayout.findViewById<LinearLayout>(R.id.ll_tag).setBackgroundResource(R.drawable.pet_live_message_tag_purle_linear_bg)
        }

        if ((data?.achivementCycle ?: 0) == 0) {
            contentView.findViewById<View>(R.id.ll_calendar_layout).setVisibility(View.GONE)
        } else {
            val calendarLayout = contentView.findViewById<View>(R.id.in_calendar_layout)
            calendarLayout.findViewById<ImageView>(R.id.iv_tag_icon).setImageResource(R.drawable.pet_live_chat_calendar_icon)
            calendarLayout.findViewById<TextView>(R.id.tv_tag).setText((data?.achivementCycle ?: 0).toString())
            calendarLayout.findViewById<LinearLayout>(R.id.ll_tag).setBackgroundResource(R.drawable.pet_live_message_tag_green_linear_bg)
        }
    }
    /**
     * Closes the dialog instance the base class exposes as dialog.
     */
    private fun dismissDialog(dialog: PetLiveDescDialog, view: View?) {
        dialog.dialog.dismiss()
    }
}
