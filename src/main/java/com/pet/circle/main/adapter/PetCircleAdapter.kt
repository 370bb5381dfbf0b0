package com.pet.circle.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.entity.PetCircleFeedListRecord

class PetCircleAdapter(uiCommentListener: PetCircleUIListener) :
    RecyclerView.Adapter<PetCircleViewHolder>() {
    val tag = "PetCircleAdapter"
    private val dataList = ArrayList<PetCircleFeedListRecord>()
    private var uiListener: PetCircleUIListener = uiCommentListener
    private var headStatus = 0

    // position 0 is the header, so records are shifted by one
    private fun getRecord(position: Int): PetCircleFeedListRecord {
        return dataList[position - 1]
    }

    /**
     * Content type 0 with no videos, and content type 1, use the feed layout. Type 0 with videos,
     * and any other type, fall back to TYPE_DEFAULT.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return TYPE_HEADER
        }
        val record = getRecord(position)
        var type = TYPE_DEFAULT
        if (record.contentType == 0) {
            val videos = record.videos
            if (videos == null) {
                type = TYPE_FEED
            } else if (videos.isEmpty()) {
                type = TYPE_FEED
            }
        } else if (record.contentType == 1) {
            type = TYPE_FEED
        }
        return type
    }

    override fun getItemCount(): Int {
        // The extra row is the header, so an empty list still shows one item.
        return dataList.size + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PetCircleViewHolder {
        val layoutId = PetCircleItemHelper.getLayoutRes(viewType)
        val itemView = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return PetCircleItemHelper.createViewHolder(viewType, itemView)
    }

    override fun onBindViewHolder(holder: PetCircleViewHolder, position: Int) {

    }

    override fun onViewRecycled(holder: PetCircleViewHolder) {
        super.onViewRecycled(holder)
        holder.onDetach()
    }

    /**
     * All binding happens here. RecyclerView calls this overload, and the two-argument version it
     * falls back to through super does nothing.
     */
    override fun onBindViewHolder(
        holder: PetCircleViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        if(holder is PetCircleHeadViewHolder){

            holder.bindUnreadCount(headStatus, uiListener)

        }else {
            try {
                holder.bind(position, getRecord(position), uiListener, payloads)
            } catch (error: Exception) {

            }
        }

    }

    override fun onViewDetachedFromWindow(holder: PetCircleViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onAttach()
    }

    fun setData(data: List<PetCircleFeedListRecord>) {
        dataList.clear()
        // addData sends the change notification for both the clear and the add.
        addData(data)
    }

    fun clearData() {
        dataList.clear()
        notifyDataSetChanged()
    }

    fun removeItem(position: Int) {
        try {
            dataList.removeAt(position - 1)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, itemCount - position)
        } catch (error: Exception) {
        }
    }

    fun updateItem(position: Int, work: ((PetCircleFeedListRecord) -> Unit)) {
        // The position is an adapter position, so with 3 records positions up to 3 pass.
        if (dataList.size > position - 1) {
            work.invoke(getRecord(position))
            // Passing a payload makes bind receive a non-empty payload list for this change.
            notifyItemChanged(position, 1)
        }
    }

    fun removeComment(commentId: String) {
        dataList.forEachIndexed { index, petCircleFeedListRecord ->
            val iter = petCircleFeedListRecord.feedCommentList?.iterator()
            while (iter != null && iter.hasNext()) {
                val feedCommentInfoPO = iter.next()
                if (feedCommentInfoPO.id == commentId) {
                    iter.remove()
                    // index + 1 turns a list index into an adapter position past the header. Only
                    // the first matching comment across all records is removed.
                    notifyItemChanged(index + 1, 1)
                    return
                }
            }
        }


    }

    fun addData(data: List<PetCircleFeedListRecord>) {

        dataList.addAll(data)
        notifyDataSetChanged()
    }

    fun setHeadStatus(status: Int) {
        this.headStatus = status
        // Only the header row is rebound.
        notifyItemChanged(0)
    }

    companion object {
        const val TYPE_DEFAULT = 0
        const val TYPE_FEED = 1
        const val TYPE_HEADER = 3
    }
}
