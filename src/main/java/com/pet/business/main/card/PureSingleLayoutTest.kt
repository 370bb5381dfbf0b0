/*
 * A debug card that shows one line of text. Each data refresh stores the module data's string form
 * and asks for a rebind.
 */
package com.pet.business.main.card

import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.cytavel.library.lego.BaseCard
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * 卡片页调试卡片：一行布局，显示模块数据
 */
class PureSingleLayoutTest : BaseCard() {

    private var text: String? = null

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Null module data sets the text to null, so the row shows as empty.
        text = moduleData?.toString()
        notifyDataChanged()
    }

    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pet_pure_single_layout, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // The text view is looked up again on every bind; no holder keeps it.
        holder.itemView.findViewById<TextView>(R.id.tv_pure_single).text = text
    }
}
