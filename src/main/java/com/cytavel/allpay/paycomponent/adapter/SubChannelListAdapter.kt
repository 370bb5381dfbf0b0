/*
 * Lists the sub channels of one payment channel as a single-choice list with radio icons whose
 * size is set in dp. The bean's isCheck flag drives the radio icon. When a checked bean is bound,
 * its position is recorded in checkedPosition, so the next click can clear it. A click marks the
 * new bean, clears the recorded one, refreshes both rows and then calls the listener passed to
 * setOnSubChannelSelectedListener, which the parent adapter uses to refresh its own row.
 */
package com.cytavel.allpay.paycomponent.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.pet.R
import com.cytavel.allpay.paycomponent.PayChannelDataTransfer
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.utils.DeviceUtils
import com.cytavel.allpay.utils.EmptyUtils

class SubChannelListAdapter(mContext: Context, data: MutableList<PayTypeBean>?): BaseQuickAdapter<PayTypeBean, BaseViewHolder>(
    R.layout.pay_view_hello_pay_sub_item_view,
    data
) {

    // 选择框图标大小
    private var iconSize = 20
    /**
     * -1 means no checked position is recorded yet; bindItem and clicks update it.
     */
    private var checkedPosition = -1

    /**
     * Repeating a click on the recorded position returns early, so the listener is not called
     * again.
     */
    private fun onSubItemClick(listener: (adapter: SubChannelListAdapter, position: Int) -> Unit, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val myAdapter = adapter as SubChannelListAdapter
        // 点击了同一个view不更新
        if (checkedPosition == position) return
        // 选中当前项
        myAdapter.data[position].isCheck = true
        // The new item is marked before the old one is cleared, so both rows are redrawn with
        // their final flags.
        myAdapter.notifyItemChanged(position)
        // 之前的未选中
        if (PayChannelDataTransfer.isValidIndex(myAdapter.checkedPosition)) {
            // 取消之前选中的项目
            myAdapter.data[myAdapter.checkedPosition].isCheck = false
            // The old position is cleared only when PayChannelDataTransfer.isValidIndex accepts
            // it, so the initial -1 is skipped.
            myAdapter.notifyItemChanged(myAdapter.checkedPosition)
        }
        // Recorded after both flags change, so the next click clears this item.
        checkedPosition = position
        // 通知外部选中的渠道
        listener.invoke(myAdapter, position)
    }


    fun getIconSize(): Int {
        return iconSize
    }

    fun setIconSize(iconSizeValue: Int) {
        iconSize = iconSizeValue
    }


    fun setIconSizeValue(size: Int) {
        this.iconSize = size
    }

    fun setCheckedPosition(checkedPosition: Int) {
        this.checkedPosition = checkedPosition
    }





    protected fun bindItem(helper: BaseViewHolder, item: PayTypeBean) {
        val tvTitle = helper.getView<TextView>(R.id.paySubItemTitleTv)
        val ivCheck = helper.getView<ImageView>(R.id.paySubItemCheckIv)
        val title = EmptyUtils.payChannelName(item.payChannel)

        val ivIcon = helper.getView<ImageView>(R.id.paySubItemIconIv)
        ivCheck.visibility = View.VISIBLE

        // 设置选择框的长宽
        val params = ivCheck.layoutParams

        // iconSize is in dp, 20 by default, and sets both width and height of the radio icon.
        params.height = DeviceUtils.dp2px(ivCheck.context, iconSize.toFloat())
        params.width = DeviceUtils.dp2px(ivCheck.context, iconSize.toFloat())
        ivCheck.layoutParams = params

        tvTitle.text =
            if (!item.phoneNum.isNullOrEmpty()) "$title(${item.phoneNum})" else title // 带上手机号
        // 设置logo
        if (item.icon.isNullOrBlank()) {
            ivIcon.visibility = View.GONE
        } else {
            ivIcon.visibility = View.VISIBLE
            Glide.with(mContext)
                .load(item.icon)
                .into(ivIcon)
        }
        // 设置本身选中状态
        ivCheck.setImageResource(if (item.isCheck) R.drawable.icon_radio_select else R.drawable.icon_radio_default)
        val subIcon = helper.getView<ImageView>(R.id.paySubItemSubIconIv)
        // If several beans are checked, the last one bound becomes the recorded position.
        if (item.isCheck) {
            setCheckedPosition(data.indexOf(item))
        }
        if (!item.subIconUrl.isNullOrBlank()) {
            // If starting the load throws, the secondary icon is hidden and the row still binds.
            try {
                Glide.with(mContext).load(item.subIconUrl).into(subIcon)
                subIcon.visibility = View.VISIBLE
            } catch (e: Exception) {
                subIcon.visibility = View.GONE
            }
        } else {
            subIcon.visibility = View.GONE
        }

        val desc = helper.getView<TextView>(R.id.paySubItemDescTv) // 用于显示标签

        if (item.promptTag.isNullOrEmpty()) {
            // The text is cleared as well as hidden, so a reused view keeps no old tag.
            desc.text = ""
            desc.visibility = View.GONE
        } else {
            desc.text = item.promptTag
            desc.visibility = View.VISIBLE
        }
    }

    override fun convert(helper: BaseViewHolder, item: PayTypeBean) {
        bindItem(helper, item)
    }

    /**
     * The listener runs only after the isCheck flags and the refreshes in onSubItemClick are done,
     * and never for a repeat click on the recorded item.
     */
    public fun setOnSubChannelSelectedListener(listener: (adapter: SubChannelListAdapter, position: Int) -> Unit) {
        setOnItemClickListener { adapter, view, position ->
            onSubItemClick(listener, adapter, view, position)
        }
    }
}
