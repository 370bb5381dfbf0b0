/*
 * Handles a subscribe toggle result: an Int 0 shows the unsubscribed message, while any other
 * value, null included, shows the subscribed message, dismisses the tip dialog and hides the
 * subscribe view. Both paths then refresh the block and reload the cat list, keeping position.
 */
package com.hello.pet.livefeed.fragment.block

import android.view.View
import android.widget.LinearLayout
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import java.util.HashMap

internal class SubscribeCancelCallback(
    private val fragment: PetLiveBlockFragment
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        if (it == 0) {
            fragment.showMessage("取消订阅猫屋成功")
        } else {
            fragment.showMessage("订阅猫屋成功")
            if (fragment.subscribeTipDialog != null) {
                fragment.subscribeTipDialog?.dismiss()
            }
            fragment.view?.findViewById<LinearLayout>(R.id.tv_live_subscribe)?.visibility = View.GONE
        }

        fragment.refreshBlockData()
        PetLiveTabServiceInstance.dispatchRefreshCatList(0, HashMap<String, String>().apply {
            put("pageName", "订阅")
            put("isStayPosition", "true")
        })
    }
}
