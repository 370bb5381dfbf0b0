/*
 * Builds a BasePointUbtEvent from the AuthEvent's id and category, adds each key-value pair in the
 * order given, and passes it to the shared HiUBT tracker.
 */
package com.cytavel.facebundle.ubt

import android.content.Context
import com.cytavel.facebundle.ubt.event.AuthEvent
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

object AuthUbt {
    fun onEvent(context: Context, event: AuthEvent, vararg params: Pair<String, String>) {
        val ubtEvent = BasePointUbtEvent(event.eventId, event.category)
        params.forEach { ubtEvent.addParam(it.first, it.second) }
        HiUBT.getInstance().track(ubtEvent)
    }
}
