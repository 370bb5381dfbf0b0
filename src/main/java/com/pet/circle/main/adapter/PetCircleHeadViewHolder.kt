package com.pet.circle.main.adapter

import android.view.View
import android.widget.TextView
import com.hello.pet.R
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.utils.setOnSafeClickListener

class PetCircleHeadViewHolder : PetCircleViewHolder{
    constructor(itemView: View) : super(itemView)
    /**
     * This is left empty; this header's content is set only through bindUnreadCount.
     */
    override fun bind(position: Int,
                      entity: PetCircleFeedListRecord,
                      uiCommentListener: PetCircleUIListener, payloads: MutableList<Any>){
    }

     /**
      * A count of 0 or less hides the badge, while 3 shows "3条新消息哦!". The click reports the count
      * captured at this bind.
      */
     fun bindUnreadCount(count: Int,uiCommentListener: PetCircleUIListener) {
        listener = uiCommentListener
        val hasUnread = count > 0
        itemView.findViewById<TextView>(R.id.tvUnReadMsgNum).visibility = if (hasUnread) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.tvUnReadMsgNum).text = "$count"+"条新消息哦!"
        itemView.findViewById<TextView>(R.id.tvUnReadMsgNum).setOnSafeClickListener {
            listener?.onCountChanged(count)
        }
    }
}
