/*
 * Renders the list of payment channel rows, where each row's title, icons, tips and radio button
 * depend on the bound PayTypeBean. Balance channels compare their balance with payMoney, and a row
 * that is short of funds loses its radio button. A row with installment options hosts a horizontal
 * HuabeiListAdapter. A row with sub channels hosts a vertical SubChannelListAdapter. Each bind
 * builds these nested adapters again from the bean, so the selection flags kept in the beans
 * (HuaBeiInfoBean.selected, PayTypeBean.isCheck) carry state across rebinds. Clicks in the nested
 * lists are reported through subChannelListener and selectListener as the position of the parent
 * row in data.
 */
package com.cytavel.allpay.paycomponent.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.pet.R
import com.cytavel.allpay.paycomponent.PayChannelDataTransfer
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.EmptyUtils

/**
 * 支付方式列表的adapter
 */
class HelloPayTypeAdapter(
    private var payMoney: String,
    data: MutableList<PayTypeBean>?,
    private val viewType: Int = TYPE_DEFAULT
) : BaseMultiItemQuickAdapter<PayTypeBean, BaseViewHolder>(data) {

    /**
     * Values for the viewType constructor argument, which defaults to TYPE_DEFAULT.
     */
    companion object {
        const val TYPE_DEFAULT = 1
        const val TYPE_SUB = 2
    }

    /**
     * Receives the position in data of the parent row after one of its sub channels was chosen in
     * the nested SubChannelListAdapter.
     */
    var selectListener: ((Int) -> Unit)? = null
    /**
     * Receives the position in data of the parent row after one of its installment options was
     * tapped.
     */
    var subChannelListener: ((Int) -> Unit)? = null

    init {
        // Only rows whose item type is PAY_TYPE_ITEM are mapped to this layout.
        addItemType(PayTypeBean.PAY_TYPE_ITEM, R.layout.pay_view_hello_pay_item_view)
    }

    private fun onHuabeiItemClick(
        item: PayTypeBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        // The cast holds because bindItem attaches this callback only to HuabeiListAdapter
        // instances.
        val datas = (adapter as HuabeiListAdapter).data
        // The flag is written into the shared beans, so it persists when the row later rebinds and
        // wraps the same beans in a new list.
        selectHuabei(i, datas)
        // Redraws every option so the one selected before loses its highlight.
        adapter.notifyDataSetChanged()

        // 通知外部点击了哪个渠道的分期
        subChannelListener?.invoke(data.indexOf(item))
    }

    /**
     * 设置分期列表的选中状态
     */
    private fun selectHuabei(position: Int, datas: List<HuaBeiInfoBean>) {
        // For example, position 1 over three beans sets false, true, false; a position outside the
        // list leaves all of them false.
        datas.apply {
            forEachIndexed { index, infoBean ->
                infoBean.selected = position == index
            }
        }
    }

    /**
     * 设置tips
     */
    private fun bindTips(item: PayTypeBean, tips: TextView) {

        // 如果分期信息不为空，显示分期提示
        if (!item.fqInfos.isNullOrEmpty()) {
            // The installment tip takes precedence, and the sub channel checks below are skipped.
            tips.visibility = View.VISIBLE

            tips.text = mContext.getString(R.string.pay_item_fq_tips)
        } else {
            // Only the exact value "Y" passes; null or any other value hides the tip.
            if ("Y" != item.hasSubChannel) {
                tips.visibility = View.GONE
                return
            }

            // 二级渠道列表不为空且展开时，显示二级渠道提示
            if (item.subChannelList.isNullOrEmpty() || !item.isSubChannelShow) {
                tips.visibility = View.GONE
                return
            }

            tips.visibility = View.VISIBLE

            tips.text = mContext.getString(R.string.pay_item_sub_channel_tips)
        }
    }

    private fun loadIcon(iconUrl: String, img: ImageView) {
        // When mContext is not an Activity, both checks yield null rather than true, so the load
        // goes ahead.
        if ((mContext as? Activity)?.isDestroyed == true || (mContext as? Activity)?.isFinishing == true) {
            img.visibility = View.GONE
            return
        }
        img.visibility = View.VISIBLE
        // If starting the Glide load throws, the icon is hidden and binding the row continues.
        try {
            Glide.with(mContext)
                .load(iconUrl)
                .into(img)
        } catch (e: Exception) {
            e.printStackTrace()
            img.visibility = View.GONE
        }
    }

    /**
     * Fills one row, and showCheck collects the cases that hide the radio button: insufficient
     * balance, installment options, or sub channels.
     */
    protected fun bindItem(helper: BaseViewHolder, item: PayTypeBean) {
        val tvTitle = helper.getView<TextView>(R.id.pay_item_title_tv)
        val ivCheck = helper.getView<ImageView>(R.id.check_iv)
        val channel = item.channelCode
        val title = EmptyUtils.payChannelName(item.payChannel)
        val rvHuabei = helper.getView<RecyclerView>(R.id.huabei_recyclerview)
        val ivIcon = helper.getView<ImageView>(R.id.pay_item_icon_iv)
        val tvDesc = helper.getView<TextView>(R.id.pay_item_desc_tv)
        val tvTips = helper.getView<TextView>(R.id.pay_tips_tv)
        var showCheck =
            true // 是否显示选择框
        // ALL_BALANCE_PAY takes the balance branch even when isBalanceChannel() returns false.
        if (!item.isBalanceChannel() && channel != PayTypeEnum.ALL_BALANCE_PAY.channelCode) { // 非余额支付渠道
            tvTitle.text =
                if (!item.phoneNum.isNullOrEmpty()) "$title(${item.phoneNum})" else title // 带上手机号
            // 设置logo
            if (item.icon.isNullOrBlank()) {
                ivIcon.visibility = View.GONE
            } else {
                loadIcon(item.icon!!, ivIcon)
            }
        } else { // 余额支付渠道
            // A null or blank balance such as "  " is shown and compared as "0".
            val balance = item.accountBalance.let { if (it.isNullOrBlank()) "0" else it }
            // ALL_BALANCE_PAY counts as enough whatever isBalanceEnough returns.
            val isEnough =
                balance.let {
                    PayChannelDataTransfer.isBalanceEnough(
                        payMoney,
                        it
                    )
                } || channel == PayTypeEnum.ALL_BALANCE_PAY.channelCode
            tvTitle.text = if (isEnough) {
                "$title${mContext.getString(R.string.pay_dialog_account_balance_enough, balance)}"
            } else {
                "$title${mContext.getString(R.string.pay_dialog_account_balance_not_enough, balance)}"
            }
            // 设置logo
            if (isEnough) {
                if (item.icon.isNullOrBlank()) {
                    ivIcon.visibility = View.GONE
                } else {
                    loadIcon(item.icon!!, ivIcon)
                }
            } else {
                // A row that is short of funds shows a fixed icon instead of its own and cannot be
                // checked.
                loadIcon(
                    "https://resource.example/channel_003_unable.png",
                    ivIcon
                )
                showCheck =
                    false // 余额不足时不显示选择框
            }
        }
        // 设置本身选中状态
        ivCheck.setImageResource(if (item.isCheck) R.drawable.icon_radio_select else R.drawable.icon_radio_default)

        // 支付宝渠道显示推荐标签
        helper.getView<TextView>(R.id.ali_recommend_tv).run {
            // The recommend label depends only on the channel code, not on the selection state.
            visibility =
                if (channel == PayTypeEnum.ALI_PAY.channelCode) View.VISIBLE else View.GONE
        }

        // Uses loadIcon, so the secondary icon is also hidden for a finishing or destroyed
        // Activity.
        val subIcon = helper.getView<ImageView>(R.id.pay_item_sub_icon_iv)
        if (!item.subIconUrl.isNullOrBlank()) {
            loadIcon(item.subIconUrl!!, subIcon)
        } else {
            subIcon.visibility = View.GONE
        }

        if (item.promptTag.isNullOrEmpty()) {
            tvDesc.visibility = View.GONE
        } else {
            tvDesc.text = item.promptTag
            tvDesc.visibility = View.VISIBLE
        }

        // 设置tips
        bindTips(item, tvTips)

        // Each bind creates a new horizontal adapter whose click callback captures this row's
        // item.
        if (!item.fqInfos.isNullOrEmpty()) {
            rvHuabei.visibility = View.VISIBLE
            val adapter =
                HuabeiListAdapter(mContext, item.fqInfos!!.toMutableList())

            // 横向排列
            val gridLayoutManager = LinearLayoutManager(mContext)
            gridLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            rvHuabei.layoutManager = gridLayoutManager
            rvHuabei.adapter = adapter
            adapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { listAdapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                    onHuabeiItemClick(item, listAdapter, view, position)
                }
            // Installment rows are chosen through the option chips, not the radio button.
            showCheck = false
        } else {
            rvHuabei.visibility = View.GONE
        }

        // 二级渠道展示
        val dcepRv: RecyclerView = helper.getView(R.id.dcepRv)
        val moreSubIv: ImageView = helper.getView(R.id.moreSubChannelIv)
        // Requires hasSubChannel to be exactly "Y" and a non-empty list; otherwise the arrow and
        // the nested list are both hidden.
        if (!item.hasSubChannel.isNullOrEmpty() && "Y" == item.hasSubChannel && !item.subChannelList.isNullOrEmpty()) {
            moreSubIv.visibility = View.VISIBLE
            val subAdapter = SubChannelListAdapter(mContext, item.subChannelList?.toMutableList())
            val gridLayoutManager = LinearLayoutManager(mContext)
            gridLayoutManager.orientation = LinearLayoutManager.VERTICAL
            dcepRv.layoutManager = gridLayoutManager
            dcepRv.adapter = subAdapter

            // 是否显示二级渠道
            dcepRv.visibility =
                if (item.isSubChannelShow) View.VISIBLE else View.GONE

            // Expanded with no checked child shows an up arrow, expanded with a checked child
            // hides the arrow, and collapsed shows a down arrow.
            if (item.isSubChannelShow) {
                // 如果二级渠道有选中的，不用显示往上的箭头
                if (hasCheckedSubChannel(item)) {
                    moreSubIv.visibility = View.GONE
                } else {
                    moreSubIv.visibility = View.VISIBLE
                    moreSubIv.setImageResource(R.drawable.allpay_icon_dc_wallet_up_arrow)
                }
            } else {
                moreSubIv.visibility = View.VISIBLE
                moreSubIv.setImageResource(R.drawable.allpay_icon_dc_wallet_down_arrow)
            }

            // The sub adapter has already updated the isCheck flags, so refreshing the parent row
            // recomputes the arrow from them; indexOf returns -1 if the item is no longer in data.
            subAdapter.setOnSubChannelSelectedListener { _, _ ->
                // 通知外部哪个一级渠道有选中的二级渠道
                selectListener?.invoke(data.indexOf(item))
                notifyItemChanged(data.indexOf(item))
            }
            // Sub channel rows are chosen through their children, so the parent radio button is
            // hidden.
            showCheck = false
        } else {
            moreSubIv.visibility = View.GONE
            dcepRv.visibility = View.GONE
        }

        // 余额不足、有分期或有二级渠道时隐藏选择框
        ivCheck.visibility =
            if (showCheck) View.VISIBLE else View.GONE
    }

    /**
     * All binding for every row goes through bindItem.
     */
    override fun convert(helper: BaseViewHolder, item: PayTypeBean) {
        bindItem(helper, item)
    }

    private fun hasCheckedSubChannel(item: PayTypeBean): Boolean {
        if (item.subChannelList.isNullOrEmpty()) {
            return false
        }
        // True as soon as any sub channel bean has isCheck set.
        return item.subChannelList?.any { it.isCheck } ?: false
    }
}
