/*
 * Sends tracking events in the risk category, each tagged with the page name. Click events also
 * carry the target that was tapped.
 */
package com.cytavel.facebundle.custom.event

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/** Page and click events of the face consent pages. */
object CFaceEventU {
    fun trackPageIn(pageName: String) {
        HiUBT.getInstance().track(BasePointUbtEvent("page_in", "risk").addParam("page", pageName))
    }

    fun trackPageOut(pageName: String) {
        HiUBT.getInstance().track(BasePointUbtEvent("page_out", "risk").addParam("page", pageName))
    }

    /**
     * Both params are added as given, so an empty target is still sent.
     */
    fun trackClick(pageName: String, target: String) {
        HiUBT.getInstance().track(
            BasePointUbtEvent("click", "risk").addParam("page", pageName).addParam("target", target)
        )
    }
}
