/*
 * Alert for the live_feed_pay key by default, loaded like the other WuKong alerts, plus a helper
 * that builds its coin balance and recharge options from flat numbered parameters.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import com.hello.pet.support.alert.PetAlertPreload
import com.hello.pet.support.alert.wukong.model.RechargeProductionItem

class PetFeedRechargeAlert(activity: Activity?, data: Map<String, Any?>, val key: String = PetAlertPreload.liveFeedPayKey) : AbstractWuKongAlert() {

    init {
        loadAlert(activity, PetAlertPreload.getInstance().getPreloadUrl(key), data)
    }


    override fun show() {
        setCallbackAndNotify {
            if (it) {
                insert?.a()
            }
        }
    }

    override fun hide() {
        insert?.c()
    }


    companion object {
        /**
         * Null input gives an empty map; otherwise catCoin is copied from leftMoney and
         * productions gets one item map per numbered pair present.
         */
        public fun buildRechargeParams(params: Map<String, Any?>?): HashMap<String, Any?> {
            /**
             * catCoin 总猫币
             * productions 充值项
             */
            val rechargeParams = HashMap<String, Any?>()

            params?.let {
                rechargeParams.put("catCoin", it.get("leftMoney"))
                val rechargeItemList = ArrayList<Any?>()

                val keyParamPrefix = "configPayKey"
                val valuePamramPrefix = "configPayValue"

                var count = 1
                var key = 1
                // count is compared before it increments, so the loop runs seven times with key 1
                // to 7, reading configPayKey1/configPayValue1 through
                // configPayKey7/configPayValue7; a pair missing either half is skipped while key
                // still advances.
                while (count++ <= 7) {
                    val configPayKey = it.get(keyParamPrefix + key)
                    val configPayValue = it.get(valuePamramPrefix + key)

                    if (configPayKey != null && configPayValue != null) {
                        val item  = RechargeProductionItem()
                        item.setProcutionId("config_pay_key$key")
                        // Both values must be Strings or the cast throws; the value goes to setNum
                        // and the key to setPrice.
                        item.setNum(configPayValue as String)
                        item.setPrice(configPayKey as String)

                        // Only pair 1 becomes selectedItem, so when pair 1 is missing no item is
                        // marked selected.
                        if (key == 1) { //第一个充值项选中
                            item.setSelected(1)
                            rechargeParams.put("selectedItem", item.toHashMap())
                        }

                        rechargeItemList.add(item.toHashMap())
                    }
                    key++
                }

                rechargeParams.put("productions", rechargeItemList)
            }
            return rechargeParams
        }
    }
}
