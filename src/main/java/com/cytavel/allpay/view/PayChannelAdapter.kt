/*
 * Renders one row per payment channel, showing a title (with balance text for balance channels),
 * icons, a check mark, tags and optional nested lists for instalment options or sub-channels. For
 * each row, convert decides whether the row's own check mark is shown. It hides the mark when the
 * balance is too low or when a nested list handles selection. Taps in the nested lists change the
 * nested beans and then report back through the two callbacks, giving the row's position in data
 * found with indexOf. The amount from setAmount is read only while binding, so rows reflect a new
 * amount only after they are bound again.
 */
package com.cytavel.allpay.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.pet.R
import com.cytavel.allpay.paycomponent.adapter.SubChannelListAdapter
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.EmptyUtils
import com.cytavel.allpay.utils.PayNumUtils
import java.math.BigDecimal

class PayChannelAdapter(data: MutableList<PayTypeBean>?) : BaseQuickAdapter<PayTypeBean, BaseViewHolder>(R.layout.all_pay_item_channel_view, data) {

    //分期选项点击，回调所属支付渠道的下标
    var onHuaBeiChannelItemClickListener: ((Int) -> Unit)? = null
    /**
     * Receives the tapped sub-channel bean and the position of its parent row in data.
     */
    var onSubChannelItemClickListener: ((data: PayTypeBean, index: Int) -> Unit)? = null

    /**
     * Order amount as a string, compared with account balances in isBalanceEnough; "0" until
     * setAmount is called.
     */
    private var mAmount = "0"

    /**
     * Keeps single selection: only the tapped index ends up selected, and every other option is
     * cleared on the shared beans.
     */
    private fun changeIndexState(position: Int, hbFqInfo: List<HuaBeiInfoBean>) {
        for (i in hbFqInfo.indices) {
            hbFqInfo[i].selected = i == position
        }
    }

    /**
     * A null bean or null list counts as nothing checked.
     */
    private fun hasSubChannelCheck(channelType: PayTypeBean?): Boolean{
        return channelType?.subChannelList?.any { it.isCheck } ?: false
    }

    /**
     * True when balance >= amount, compared by value, so amount "100.00" with balance "100" gives
     * true and balance "99.99" gives false. An amount rejected by PayNumUtils, or an unparseable
     * number, gives false, so the row is treated as short.
     */
    private fun isBalanceEnough(balance: String): Boolean {
        if (PayNumUtils.isCurrentPriceValid(mAmount)) {
            try {
                val amountBalance = BigDecimal(mAmount)
                return BigDecimal(balance).compareTo(amountBalance) >= 0
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * 分期信息提示文字
     */
    private fun setTipTv(item: PayTypeBean, tipsTv: TextView) {
        // The instalment tip takes precedence; the sub-channel tip appears only for hasSubChannel
        // "Y" with a non-empty list that is currently expanded.
        if (item.fqInfos.isNullOrEmpty()) {
            //没有分期文案
            if ("Y" != item.hasSubChannel) {
                tipsTv.visibility = View.GONE
            } else {
                val subChannelList = item.subChannelList
                if (subChannelList.isNullOrEmpty() || !item.isSubChannelShow) {
                    tipsTv.visibility = View.GONE
                } else {
                    tipsTv.visibility = View.VISIBLE
                    tipsTv.text = mContext.getString(R.string.pay_item_sub_channel_tips)
                }
            }
        } else {
            //有分期信息
            tipsTv.visibility = View.VISIBLE
            tipsTv.text = mContext.getString(R.string.pay_item_fq_tips)
        }
    }

    override fun convert(helper: BaseViewHolder, item: PayTypeBean) {
        val payItemTitleTv = helper.getView<TextView>(R.id.pay_item_title_tv)
        val checkIv = helper.getView<ImageView>(R.id.check_iv)
        val channelCode = item.channelCode
        val payChannel = EmptyUtils.toSafeString(item.payChannel)
        val huaBeiRecycler = helper.getView<RecyclerView>(R.id.huabei_recyclerview)
        val payIconIv = helper.getView<ImageView>(R.id.pay_item_icon_iv)
        val tipTv = helper.getView<TextView>(R.id.pay_tips_tv)
        // Cleared by a short balance, by instalment options or by a non-empty sub-channel list;
        // applied to the check view at the end of convert.
        var checkShow = true
        // ALL_BALANCE_PAY never takes the short-balance branch, so it always shows the "enough"
        // text and its normal icon.
        if (item.isBalanceChannel() || channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
            // A blank balance becomes "0", so with amount "5" the row is short (0 < 5) and its
            // check mark is hidden.
            val accountBalance = if (item.accountBalance.isNullOrBlank()) "0" else item.accountBalance
            if (!isBalanceEnough(accountBalance!!) && channelCode != PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
                //余额不足
                payItemTitleTv.text = payChannel + mContext.getString(R.string.pay_dialog_account_balance_not_enough, accountBalance)
                payIconIv.visibility = View.VISIBLE
                // A short row always shows this fixed disabled icon instead of item.icon.
                Glide.with(mContext).load("https://static.example/channel_003_unable.png").into(payIconIv)
                checkShow = false
            } else {
                payItemTitleTv.text = payChannel + mContext.getString(R.string.pay_dialog_account_balance_enough, accountBalance)
                if (item.icon.isNullOrBlank()) {
                    payIconIv.visibility = View.GONE
                } else {
                    payIconIv.visibility = View.VISIBLE
                    Glide.with(mContext).load(item.icon).into(payIconIv)
                }
            }
        } else {
            payItemTitleTv.text = payChannel
            if (item.icon.isNullOrBlank()) {
                payIconIv.visibility = View.GONE
            } else {
                payIconIv.visibility = View.VISIBLE
                Glide.with(mContext).load(item.icon).into(payIconIv)
            }
        }

        // The drawable follows isCheck even when the check view is hidden below.
        val checkIconId = if (item.isCheck) { R.drawable.allpay_sheet_pay_icon_sel } else { R.drawable.allpay_sheet_pay_icon_regular }
        checkIv.setImageResource(checkIconId)

        val aliRecommendTv = helper.getView<TextView>(R.id.ali_recommend_tv)
        aliRecommendTv.visibility = if (channelCode == PayTypeEnum.ALI_PAY.channelCode) View.VISIBLE else View.GONE

        val iconIv = helper.getView<ImageView>(R.id.pay_item_sub_icon_iv)
        if(item.subIconUrl.isNullOrBlank()){
            iconIv.visibility = View.GONE
        }else{
            // If Glide throws, the sub icon is hidden instead of failing the whole bind.
            try {
                Glide.with(mContext).load(item.subIconUrl).into(iconIv)
                iconIv.visibility = View.VISIBLE
            }catch (e: Exception){
                iconIv.visibility = View.GONE
            }
        }

        if (item.promptTag.isNullOrBlank()) {
            helper.getView<TextView>(R.id.pay_item_desc_tv).visibility = View.GONE
        } else {
            helper.getView<TextView>(R.id.pay_item_desc_tv).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.pay_item_desc_tv).text = item.promptTag
        }

        setTipTv(item, tipTv)

        val fqInfos = item.fqInfos
        // A new adapter and layout manager are made on every bind because the row's views are
        // recycled between channels.
        if (!fqInfos.isNullOrEmpty()) {
            huaBeiRecycler.visibility = View.VISIBLE
            val subApapter = PayChannelSubAdapter(mContext, fqInfos)

            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            huaBeiRecycler.layoutManager = linearLayoutManager
            huaBeiRecycler.adapter = subApapter
            // If the item has left data, indexOf gives -1 and that value is passed to the
            // callback.
            subApapter.setOnItemClickListener {adapter, _, position ->
                val datas = (adapter as PayChannelSubAdapter).data
                changeIndexState(position, datas)
                adapter.notifyDataSetChanged()
                onHuaBeiChannelItemClickListener?.invoke(data.indexOf(item))
            }
            checkShow = false
        } else {
            huaBeiRecycler.visibility = View.GONE
        }

        val recyclerView = helper.getView<RecyclerView>(R.id.dcepRv)
        val moreImgView = helper.getView<ImageView>(R.id.moreSubChannelIv)
        if(!item.hasSubChannel.isNullOrEmpty() && "Y" == item.hasSubChannel){
            val subChannelList = item.subChannelList
            if(subChannelList.isNullOrEmpty()){
                moreImgView.visibility = View.GONE
                recyclerView.visibility = View.GONE
            }else{
                moreImgView.visibility = View.VISIBLE
                // toMutableList gives the sub adapter its own list, but it shares the sub-channel
                // beans with item.
                val subChannelListApapter = SubChannelListAdapter(
                    mContext,
                    subChannelList.toMutableList()
                )
                //修改图标尺寸
                subChannelListApapter.setIconSizeValue(16)
                val linearLayoutManager = LinearLayoutManager(mContext)
                linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                recyclerView.layoutManager = linearLayoutManager
                recyclerView.adapter = subChannelListApapter
                //更改显示或隐藏的状态
                recyclerView.visibility = if(item.isSubChannelShow) View.VISIBLE else View.GONE
                // Expanded with a checked sub-channel: arrow hidden; expanded with none checked:
                // up arrow; collapsed: down arrow. isSubChannelShow is only read here, never
                // toggled.
                if(item.isSubChannelShow){
                    if(hasSubChannelCheck(item)){//已选中子渠道时隐藏箭头
                        moreImgView.visibility = View.GONE
                    }else {
                        //子渠道list显示时的向上箭头
                        moreImgView.visibility = View.VISIBLE
                        moreImgView.setImageResource(R.drawable.allpay_icon_dc_wallet_up_arrow)
                    }
                }else{
                    //子渠道list不显示时的向下箭头
                    moreImgView.visibility = View.VISIBLE
                    moreImgView.setImageResource(R.drawable.allpay_icon_dc_wallet_down_arrow)
                }
                // The callback runs before notifyItemChanged, so a listener that updates isCheck
                // is seen when the row rebinds its arrow and check state.
                subChannelListApapter.setOnSubChannelSelectedListener { subAdapter, index ->
                    onSubChannelItemClickListener?.invoke(subAdapter.data[index], data.indexOf(item))
                    //选中
                    notifyItemChanged(data.indexOf(item))
                }
                checkShow = false
            }
        }else{
            moreImgView.visibility = View.GONE
            recyclerView.visibility = View.GONE
        }
        checkIv.visibility = if (checkShow) { View.VISIBLE } else { View.GONE }
    }


    /**
     * Triggers no redraw; the caller must refresh the list for the new amount to show.
     */
    fun setAmount(amount: String) {
        mAmount = amount
    }
}
