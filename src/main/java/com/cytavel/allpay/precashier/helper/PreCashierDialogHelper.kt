/*
 * Shows the cashier sheet for one request and delivers its result through the callback. A
 * finishing or destroyed activity gets null at once. Otherwise the picked flag, set by the pay
 * button before it dismisses, keeps the dismiss listener from sending a null after the pay result.
 * checkedIndex is shared by the row click handler and load.
 */
package com.cytavel.allpay.precashier.helper

import android.app.Activity
import com.hello.pet.R
import com.cytavel.allpay.paycomponent.PayChannelDataTransfer
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.allpay.paycomponent.view.StandardCashierView
import com.cytavel.allpay.precashier.entity.PreCashierDialogRequest

/**
 * The pre-cashier dialog: the cashier sheet listing the request's channels; its pay button hands
 * the checked channel to the callback, closing it without a pick hands null.
 */
class PreCashierDialogHelper {
    fun showDialog(context: Activity, request: PreCashierDialogRequest, callback: ((PayTypeBean?) -> Unit)) {
        // A dialog cannot be shown on this activity, so the caller gets null now instead of never
        // hearing back.
        if (context.isFinishing || context.isDestroyed) {
            callback(null)
            return
        }
        var picked = false
        // A new list holding the same PayTypeBean objects, so the isCheck changes below also
        // change the request's channels.
        val channels = request.channelList.toMutableList()
        val adapter = HelloPayTypeAdapter(request.amount, channels)
        val view = StandardCashierView(context)
        val dialog = BottomDialog(context, R.style.payDialog)
        view.setListAdapter(adapter)
        view.setPayPrice(request.amount)
        view.setTitle(request.title, request.subTitle)
        // The checked row as handleDefaultPayMode gives it; a negative value is treated as none
        // checked.
        var checkedIndex = PayChannelDataTransfer.handleDefaultPayMode(channels)
        // Moves the check: it clears and redraws the old row only when one was checked, then
        // checks the tapped row. Going from 0 to 2 redraws rows 0 and 2.
        adapter.setOnItemClickListener { _, _, position ->
            if (position == checkedIndex) return@setOnItemClickListener
            if (checkedIndex >= 0) {
                channels[checkedIndex].isCheck = false
                adapter.notifyItemChanged(checkedIndex)
            }
            channels[position].isCheck = true
            adapter.notifyItemChanged(position)
            checkedIndex = position
        }
        view.setOnPayBtnClickListener { channel ->
            picked = true
            dialog.dismiss()
            callback(channel)
        }
        view.onCancelListener = { dialog.dismiss() }
        view.load(request.businessType, true, false, 0, checkedIndex)
        // BottomDialog's override pins the window to the bottom at full width once the view is
        // set.
        dialog.setContentView(view)
        // Fires for every dismiss, so a close by the cancel button, back or an outside tap reports
        // null.
        dialog.setOnDismissListener {
            if (!picked) callback(null)
        }
        dialog.show()
    }
}
