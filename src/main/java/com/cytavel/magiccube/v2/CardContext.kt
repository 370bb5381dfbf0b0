/*
 * Holds one card's JS and vnode engines, its magic and session configs, and its style model. It
 * also schedules work on the main thread through one Handler on the main looper. runOnMain runs
 * the callback at once when already on the main thread, and posts it otherwise. Delayed callbacks
 * carry an integer token so that they can be cancelled by that token, or all at once.
 */
package com.cytavel.magiccube.v2

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.node.IVNodeEngine
import com.cytavel.magiccube.v2.reports.session.SessionResult

class CardContext {
    var jsEngine: IJsEngine? = null
    var vNodeEngine: IVNodeEngine? = null

    var magicConfig: MagicConfig? = null
    var sessionConfig: MagicConfig? = null

    var styleModel: StyleModel? = null

    /**
     * Bound to the main looper, so every posted or delayed callback runs on the main thread,
     * whichever thread schedules it.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun runOnMain(callback: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.run()
        } else {
            handler.post(callback)
        }
    }

    fun postDelayed(callback: Runnable, token: Int, delay: Long) {
        // The token goes into Message.what so removeMessages(token) can find it. Callbacks posted
        // by runOnMain have what 0, so cancelling token 0 also drops them.
        val message = Message.obtain(handler, callback)
        message.what = token
        handler.sendMessageDelayed(message, delay)
    }

    fun cancelMessages(token: Int) {
        handler.removeMessages(token)
    }

    fun clearCallbacks() {
        // A null token matches every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    fun resetStyleModel(styleModel: StyleModel) {
        this.styleModel = styleModel
    }

    fun updateMagicConfig(config: MagicConfig?) {
        magicConfig = config
    }

    fun updateSessionConfig(config: MagicConfig?) {
        sessionConfig = config
    }

    fun clearStyleModel() {
        styleModel = null
    }

    // Compares the given session with the one held by the session config
    fun checkSession(session: SessionResult): Boolean {
        // Returns false when there is no session config or its b() is null. Otherwise it returns
        // the result of a(session).
        return sessionConfig?.b()?.let {
            it.a(session)
        } ?: false
    }
}
