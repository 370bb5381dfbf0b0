/*
 * Shows installment options as fixed-width chips, sized so that three fit across the screen beside
 * 74dp of margin. Each chip shows principal plus fee with the installment count, then either a
 * free text or the per-installment fee. The highlight follows the bean's selected flag, which the
 * owning adapter sets before it redraws the list.
 */
package com.cytavel.allpay.paycomponent.adapter

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.pet.R
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import kotlin.math.ceil

class HuabeiListAdapter(mContext: Context, mDatas: MutableList<HuaBeiInfoBean>?) :
    BaseQuickAdapter<HuaBeiInfoBean, BaseViewHolder>(
        R.layout.pay_view_item_huabei,
        mDatas
    ) {

    companion object {
        private fun getSystemResources(): Resources {
            return Resources.getSystem()
        }

        /**
         * Adds 0.5 before rounding up; for example, 74dp at density 3 gives 222 + 0.5 = 222.5,
         * which ceil turns into 223.
         */
        fun dpToPx(dp: Float): Int {
            val metrics = getSystemResources().displayMetrics
            val px = dp * metrics.density
            return ceil(px + 0.5f).toInt()
        }
    }

    protected fun bindItem(helper: BaseViewHolder, item: HuaBeiInfoBean) {
        val layoutParams = helper.itemView.layoutParams
        val width: Int =
            (getSystemResources().displayMetrics.widthPixels - dpToPx(74f)) / 3 // 一行均分显示3个
        layoutParams.width = width

        helper.getView<TextView>(R.id.benjin_tv).text =
            mContext.getString(R.string.pay_huabei_benjin, item.prinAndFee, item.fqNum)
        // Only the exact string "0" selects the free text; any other value, null included, formats
        // eachFee.
        if ("0" == item.hasFee) {
            helper.getView<TextView>(R.id.fenqi_tv).text =
                mContext.getString(R.string.pay_huabei_free)
        } else {
            helper.getView<TextView>(R.id.fenqi_tv).text =
                mContext.getString(R.string.pay_huabei_fenqi, item.eachFee)
        }
        // Comparing with true makes a null selected flag count as unselected.
        if (item.selected == true) {
            helper.getView<RelativeLayout>(R.id.huabei_holder).isSelected = true
            helper.getView<ImageView>(R.id.img_huabei).visibility = View.VISIBLE
        } else {
            helper.getView<RelativeLayout>(R.id.huabei_holder).isSelected = false
            helper.getView<ImageView>(R.id.img_huabei).visibility = View.GONE
        }
    }

    override fun convert(helper: BaseViewHolder, item: HuaBeiInfoBean) {
        bindItem(helper, item)
    }
}
