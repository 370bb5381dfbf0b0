/*
 * Draws the instalment options of one payment channel as fixed-width cells, sized so three fit
 * across the screen. Each cell shows principal with instalment count and either a fee-free label
 * or the per-instalment fee, with a highlight for the selected option.
 */
package com.cytavel.allpay.view

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.pet.R
import com.cytavel.allpay.paycomponent.adapter.HuabeiListAdapter
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean

class PayChannelSubAdapter(mContext : Context, mDatas : List<HuaBeiInfoBean>?) : BaseQuickAdapter<HuaBeiInfoBean, BaseViewHolder>(R.layout.pay_view_item_huabei, mDatas) {

    companion object {
        /**
         * Uses system resources, so measurements use device screen metrics, not app configuration.
         */
        private fun get(): Resources {
            return Resources.getSystem()
        }

        /**
         * Rounds up after adding 0.5: at density 3, 92dp gives 276.5, which becomes 277.
         */
        fun dip2px(dpValue: Float): Int {
            return Math.ceil((dpValue * get().displayMetrics.density + 0.5f).toDouble()).toInt()
        }
    }

    override fun convert(helper: BaseViewHolder, item: HuaBeiInfoBean) {
        // 每行展示三个分期选项
        helper.itemView.layoutParams.width = (get().displayMetrics.widthPixels - dip2px(92f)) / 3
        helper.getView<TextView>(R.id.benjin_tv).text = mContext.getString(R.string.pay_huabei_benjin, item.prinAndFee, item.fqNum)
        helper.getView<TextView>(R.id.fenqi_tv).text = if ("0" == item.hasFee) mContext.getString(R.string.pay_huabei_free) else mContext.getString(R.string.pay_huabei_fenqi, item.eachFee)
        // A null selected value counts as unselected.
        if (item.selected == true) {
            helper.getView<RelativeLayout>(R.id.huabei_holder).isSelected = true
            helper.getView<ImageView>(R.id.img_huabei).visibility = View.VISIBLE
        } else {
            helper.getView<RelativeLayout>(R.id.huabei_holder).isSelected = false
            helper.getView<ImageView>(R.id.img_huabei).visibility = View.GONE
        }
    }

}
