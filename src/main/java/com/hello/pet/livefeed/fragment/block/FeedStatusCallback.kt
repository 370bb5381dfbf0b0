/*
 * On a true feed result, refreshes the current block; a false result is only logged. When the cat
 * house has zero subscribers, requestRoomInfo runs first, and a result code of 1 marks the block
 * subscribed, hides the subscribe views and reloads the cat list in place.
 */
package com.hello.pet.livefeed.fragment.block

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.widget.highlight.util.getDp
import com.cytavel.publicbundle.logger.Logger
import java.util.HashMap

internal class FeedStatusCallback(
    private val fragment: PetLiveBlockFragment
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        Logger.log("fedd", "setFeedStatusCallback $it")
        if (it) {
            fragment.apply {
                // Null block data or detail makes this false, so the refresh happens directly.
                val needSubscribe = fetchCurrentBlockData()?.catHouseDetail?.liteInfo?.userSubsCount == 0
                if (needSubscribe) {
                    blockDataService?.requestRoomInfo(fetchCurrentBlockData()?.catHouseId ?: "") {
                        if (it == 1) {
                            showMessage("订阅猫屋成功")
                            fetchCurrentBlockData()?.subscribeFlag = true
                            subscribeTipDialog?.dismiss()
                            view?.findViewById<LinearLayout>(R.id.tv_live_subscribe)?.visibility = View.GONE
                            view?.findViewById<TextView>(R.id.tv_cat_house_name)?.setPadding(0, 0, getDp(12), 0)
                            PetLiveTabServiceInstance.dispatchRefreshCatList(0, HashMap<String, String>().apply {
                                put("pageName", "订阅")
                                put("isStayPosition", "true")
                            })
                        }
                        // Runs for every result code, so the block reloads even when the result is
                        // other than 1.
                        this.refreshBlockData()
                    }
                } else {
                    refreshBlockData()
                }
            }
        }
    }
}
