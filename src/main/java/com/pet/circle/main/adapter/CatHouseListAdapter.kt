/*
 * Backs a RecyclerView of cat houses with an internal list that setData replaces and appendData
 * extends, each followed by the matching change notification. onCreateViewHolder inflates one row
 * layout and keeps its three text views in ViewHolder. onBindViewHolder fills those views from the
 * model at that position. Row clicks go to the optional OnItemClickListener with the holder's
 * current position.
 */
package com.pet.circle.main.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.pet.circle.main.model.CatHouseModel

/**
 * 显示猫屋列表
 */
class CatHouseListAdapter(private val context: Context) : RecyclerView.Adapter<CatHouseListAdapter.ViewHolder>() {
    /**
     * Elements are copied in by addAll, so later adds or removes on a caller's list do not change
     * these rows.
     */
    private val items = ArrayList<CatHouseModel>()
    private var listener: OnItemClickListener? = null
    private val inflater: LayoutInflater

    override fun getItemCount(): Int {
        return items.size
    }

    fun getItem(position: Int): CatHouseModel {
        return items[position]
    }
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }
    class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView: TextView = itemView.findViewById(R.id.house_name)
        var addressView: TextView = itemView.findViewById(R.id.house_address)
        var distanceView: TextView = itemView.findViewById(R.id.house_distance)
    }
    /**
     * Null and empty input both leave zero rows; a full refresh is used because the old and new
     * rows are unrelated.
     */
    fun setData(list: List<CatHouseModel>?) {
        items.clear()
        if (!list.isNullOrEmpty()) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }
    fun appendData(data: List<CatHouseModel>?) {
        data?.let {
            items.addAll(it)
            // The start index is taken after addAll: with 10 rows and 3 appended, size is 13, so
            // rows 10 to 12 are reported inserted.
            notifyItemRangeInserted(items.size - it.size, it.size)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_cat_house_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.nameView.text = item.name
        if (!TextUtils.isEmpty(item.address)) {
            holder.addressView.text = item.address
            holder.addressView.visibility = View.VISIBLE
        } else {
            holder.addressView.visibility = View.GONE
        }
        holder.distanceView.text = item.distance
        // the click listener is only attached when a listener is registered at bind time
        if (listener != null) {
            holder.itemView.setOnClickListener {
                // The position is read when the click happens, so it stays correct after rows are
                // inserted above this one.
                val clickedPosition = holder.absoluteAdapterPosition
                listener!!.onItemClick(it, clickedPosition)
            }
        }
    }
}
