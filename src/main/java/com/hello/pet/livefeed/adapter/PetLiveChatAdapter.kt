/*
 * Shows live chat messages, each as a tagged text row with the nickname, the content, an image
 * path and up to three count tags, each paired with an icon. The adapter keeps its own copy of the
 * messages, and setMessages, appendMessages and prependMessages replace, extend or front-load it
 * with matching notifications. Tag taps are throttled and dispatch by type: 3 opens a share alert,
 * 4 opens a web page for the message's user, and any other value opens a description alert with
 * compacted counts. catHouseName is set from outside and feeds only the share alert.
 */
package com.hello.pet.livefeed.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.widget.PetLiveTagTextView
import com.hello.pet.support.alert.wukong.PetChatDescAlert
import com.hello.pet.support.alert.wukong.PetChatShareAlert
import com.hello.pet.support.utils.PetOssUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DateTimeUtils
import com.cytavel.support.kotlin.extensions.throttle
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Date

class PetLiveChatAdapter(
    activity: Activity?,
    messageList: ArrayList<BlockChatMessageItemData>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Holds its own list; the constructor copies the caller's elements into it, so later changes
     * to the caller's list are not seen.
     */
    private var messageList: MutableList<BlockChatMessageItemData>? = mutableListOf()
    private var activity: Activity? = null
    var catHouseName : String? = null

    init {
        this.messageList?.addAll(messageList ?: arrayListOf())
        this.activity = activity
    }

    /**
     * Compacts counts, truncating to one decimal with no unit suffix: 999 gives "999", 1000 gives
     * "1", 1234 gives "1.2", 25678 gives "2.5"; null gives "0", and negative values print
     * unchanged.
     */
    private fun formatCount(count: Int?): String {
        val decimalFormat = DecimalFormat("0.#") // 定义保留一位小数的自由format实例
        decimalFormat.roundingMode = RoundingMode.DOWN
        return when {
            count == null -> "0"
            count < 1000 -> "$count" // 小于1000，不需要缩放，直接输出
            count < 10000 -> {
                val formatFLoat = decimalFormat.format(count / 1000.0)
                "${formatFLoat}"
            } // 大于等于1000，小于10000，保留一位小数
            else -> {
                val formatFLoat = decimalFormat.format(count / 10000.0)
                "${formatFLoat}"
            }
        }
    }

    private fun showChatDesc(activity: Activity?, data: BlockChatMessageItemData?) {
        activity ?: return
        data ?: return

        // accurateFeedCount carries the raw feed count next to the compacted one.
        PetChatDescAlert(activity, hashMapOf(
            "achivementCycle" to formatCount(data.achivementCycle),
            "feedCountDesc" to formatCount(data.feedCount),
            "accurateFeedCount" to data.feedCount,
            "feedCatFullCount" to formatCount(data.feedCatFullCount),
        )).show()
    }

    private fun onTagClick(data: BlockChatMessageItemData?, view: PetLiveTagTextView, tagData: BlockChatMessageItemData?, type:Int) {
        throttle {
            if (type == 3) {
                showChatShare(activity, data, catHouseName)
            } else if (type == 4) {
                // The message's user id is appended to the end of the page address.
                val bifrostUrl =
                    "exampleapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/user/app-my-cat/app-my-cat?otherUserId%3D" +
                            "${data?.userId}"
                bifrostUrl.let {
                    WebStarter.from(
                        view.context
                    ).setUrl(it).start()
                }
            } else {
                showChatDesc(activity, data)
            }
        }
    }

    fun showChatShare(activity: Activity?, data: BlockChatMessageItemData?, catHouseName: String?) {
        activity ?: return
        data ?: return
        // The image URL is built for an 864 by 492 size, and createTimeStr is the time the share
        // opens, not the message time.
        PetChatShareAlert(activity, hashMapOf(
            "message" to data.message,
            "nickname" to data.nickname,
            "avatar" to data.avatar,
            "imgPath" to PetOssUtils.buildImageUrl(data.imgPath, 864, 492),
            "" to data.catHouseId,
            "catHouseName" to (catHouseName ?: ""),
            "createTimeStr" to DateTimeUtils.formatDate(Date(), "yyyy-MM-dd HH:mm:ss"),
        )).show()
    }

    fun setMessages(list: List<BlockChatMessageItemData>?) {
        messageList?.clear()
        messageList?.addAll(list ?: arrayListOf())
        notifyDataSetChanged()
    }

    /**
     * When chatCatMessage is true the last message is dropped first, then a full refresh follows,
     * since a removal plus an insert is not a single range.
     */
    fun appendMessages(list: List<BlockChatMessageItemData>?, chatCatMessage: Boolean?) {
        if (chatCatMessage == true) {
            messageList?.removeLast()
        }

        val offset = messageList?.size ?: 0
        messageList?.addAll(list ?: arrayListOf())
        if (chatCatMessage != true) {
            // With 10 messages and 3 appended, this reports 3 inserted at position 10.
            notifyItemRangeInserted(offset, list?.size ?: 0)
        } else {
            notifyDataSetChanged()
        }
    }

    fun prependMessages(
        list: List<BlockChatMessageItemData>?
    ) {
        // New messages go to the front, so existing rows shift down by the list's size.
        messageList?.addAll(0, list ?: arrayListOf())
        notifyItemRangeInserted(0, list?.size ?: 0)
    }

    override fun getItemCount() = messageList?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Skips positions past the end; with a null list the fallback of position + 1 never
        // triggers the return, so binding continues with null data.
        if (position >= (messageList?.size ?: position + 1)) {
            return
        }
        val data = messageList?.get(position)
        Logger.log(
            "",
            "${data?.nickname}${data?.message}---${data?.feedCount}----${data?.feedCatFullCount}----${data?.achivementCycle}"
        )
        val list = arrayListOf<String>()
        val iconList = arrayListOf<Int>()
        // Tags are added in a fixed order and only for positive counts, so the text and icon lists
        // stay the same length and aligned.
        if ((data?.feedCount ?: 0) > 0) {
            list.add(formatCount(data?.feedCount ?: 0))
            iconList.add(R.drawable.pet_live_chat_food_icon)
        }
        if ((data?.achivementCycle ?: 0) > 0) {
            list.add(formatCount(data?.achivementCycle ?: 0))
            iconList.add(R.drawable.pet_live_chat_calendar_icon)
        }
        if ((data?.feedCatFullCount ?: 0) > 0) {
            list.add(formatCount(data?.feedCatFullCount ?: 0))
            iconList.add(R.drawable.pet_live_chat_cat_icon)
        }

        // For messageType 1 with an empty message the feed quantity alone is shown; otherwise a
        // colon and space precede the message.
        val content = if (data?.messageType == 1) {
            if (TextUtils.isEmpty(data.message)) {
                ""+data.feedQuantity+""
            } else  ": ${ data.message}"
        } else ": ${data?.message ?: ""}"

        holder.itemView.findViewById<PetLiveTagTextView>(R.id.tv_msg)
            .setContentAndTag(list, data?.nickname ?: "", content, data?.imgPath ?: "", iconList, data?.userId)
        holder.itemView.findViewById<PetLiveTagTextView>(R.id.tv_msg).setBlockRoomData(data)
        // The listener is set again on each bind so it captures this row's current data.
        holder.itemView.findViewById<PetLiveTagTextView>(R.id.tv_msg)
            .setTagClickListener { tagData ,  type-> onTagClick(data, holder.itemView.findViewById<PetLiveTagTextView>(R.id.tv_msg), tagData, type) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated without a parent, so the root view's layout attributes are not resolved against
        // the RecyclerView.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pet_live_chat_item_message_layout, null, false)
        return ViewHolder(view)
    }
}
