/*
 * Binds each CatHouseItem to a list row by filling the name, address, a second text slot and a
 * subscribe badge, then attaching a row click handler. The second slot shows the distance when one
 * is present and useDistance is true. Otherwise it shows the creation time as a dotted date, or
 * stays empty. Clicks reach whichever listener was last passed to setItemClickListener.
 */
package com.pet.business.house.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.pet.R
import com.cytavel.ui.util.NoDoubleClickListener
import com.pet.business.house.model.entity.CatHouseItem
import java.text.SimpleDateFormat
import java.util.Date

class CatHouseItemAdapter :
    BaseQuickAdapter<CatHouseItem,BaseViewHolder> {

    private var clickListener: NoDoubleClickListen? = null

    /**
     * Starts true, so distance is preferred until setUseDistance(false) is called.
     */
    private var useDistance = true

    constructor(layoutResId: Int, data: MutableList<CatHouseItem>?) : super(layoutResId, data)

    fun setUseDistance(useDistance: Boolean) {
        this.useDistance = useDistance
    }

    override fun convert(helper: BaseViewHolder, item: CatHouseItem) {
        helper.let { holder ->
            item.let { houseItem ->
                holder.setText(R.id.tv_cat_house_name, houseItem.name)
                if (houseItem.distance != null && useDistance) {
                    holder.setText(R.id.tv_cat_house_distance, houseItem.distance)
                } else {
                    // Cleared first so that a recycled row never keeps old text when createTime is
                    // null.
                    holder.setText(R.id.tv_cat_house_distance, "")
                    houseItem.createTime?.let { createTime ->
                        val date = Date()
                        // createTime is read as epoch milliseconds and formatted in the device's
                        // default time zone, and then the dashes become dots.
                        date.time = createTime.toLong()
                        val sdf = SimpleDateFormat("yyyy-MM-dd")
                        val strCreateTime = sdf.format(date)
                        holder.setText(
                            R.id.tv_cat_house_distance,
                            strCreateTime.replace("-", ".")
                        )
                    }
                }
                holder.setText(R.id.tv_cat_house_address, houseItem.address)
                holder.getView<TextView>(R.id.tv_cat_house_subcribe).visibility = if (houseItem.subscribeFlag) View.VISIBLE else View.GONE
                // A new listener is set on every bind so that it captures this row's current item.
                holder.getView<View>(R.id.ll_cat_house_item).setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(view: View) {
                        // Does nothing until a listener has been set.
                        clickListener?.let {
                            clickListener?.onItemClick(item)
                        }
                    }
                })
            }
        }
    }

    fun setItemClickListener(itemClickListener: NoDoubleClickListen?) {
        clickListener = itemClickListener
    }

    interface NoDoubleClickListen {
        fun onItemClick(item: CatHouseItem)
    }

}
