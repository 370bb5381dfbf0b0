/*
 * Alert for the achievement_alert key by default: the constructor looks up that key's preloaded
 * URL and starts loading, and show calls insert?.a() only once the load reports success.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.PetAlertPreload

class PetChatDescAlert(activity: Activity?, data: HashMap<String, Any>, val key: String =PetAlertPreload.achivementAlertKey) : AbstractWuKongAlert() {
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

    protected override fun getGravity(): Int {
        return Gravity.BOTTOM
    }
}
