/*
 * Binds each PayViewItemEntity to a row showing its name and price, marks the row at
 * selectedPosition as selected, and disables rows whose status is false. Taps go to the listener
 * with the row's position, and callers change the selection through setSelectedPosition.
 */
package com.hello.pet.livefeed.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.PayViewItemEntity

/** The support tiers of a funding block, two a row; one is selected, sold-out ones are greyed. */
class PetBlockCrowdFundingAdapter(
    private val context: Context,
    private val dataList: ArrayList<PayViewItemEntity>
) : RecyclerView.Adapter<PetBlockCrowdFundingAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private var selectedPosition = 0
    private var listener: OnItemClickListener? = null

    fun getSelectedPosition(): Int = selectedPosition

    /**
     * Only stores the index; the rows show the change once the caller notifies the adapter.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun getDataList(): ArrayList<PayViewItemEntity> = dataList

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.pet_block_crowd_funding_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]
        holder.itemView.findViewById<TextView>(R.id.tv_sku_name).text = item.paySkuName
        // A null money shows as ¥0.0.
        holder.itemView.findViewById<TextView>(R.id.tv_sku_money).text = "¥${item.money ?: 0.0}"
        holder.itemView.isSelected = position == selectedPosition
        // Only false disables a row; null counts as enabled, and a disabled row delivers no taps.
        holder.itemView.isEnabled = item.status != false
        // adapterPosition is read at tap time, so it reflects any moves made since binding.
        holder.itemView.setOnClickListener { listener?.onItemClick(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = dataList.size
}
