/*
 * Centered alert for the live_photo_share key by default, whose constructor loads that key's
 * preloaded URL and whose show calls insert?.a() once the load reports success.
 */
package com.hello.pet.support.alert.wukong

import android.app.Activity
import android.view.Gravity
import com.hello.pet.support.alert.PetAlertPreload

class PetChatShareAlert(activity: Activity?, data: HashMap<String, Any>, val key: String =PetAlertPreload.livePhotoShareKey) : AbstractWuKongAlert() {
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

    override fun getGravity(): Int {
        return Gravity.CENTER
    }
}
