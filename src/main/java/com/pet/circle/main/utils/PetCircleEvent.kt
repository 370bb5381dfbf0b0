/*
 * Sends and receives in-process broadcasts through LocalBroadcastManager. registerListener wraps a
 * callback in a PetCircleEventListener, registers it for the given actions and returns it. The
 * caller must later unregister it, either directly or by adding it to a PetCircleEventCollection
 * and calling unregisterAll. sendCommentDeleted broadcasts a comment id under
 * actionCommentDeleted.
 */
package com.pet.circle.main.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager

object PetCircleEvent {
    const val broadcastAction = "com.cytavel.pet.postcard.action"
    const val keyCommentId = "key_comment_id"
    const val actionCommentDeleted = "action_comment_deleted"

    fun registerListener(
        context: Context,
        actions: Array<String>,
        callback: (action: String?, extras: Bundle?) -> Unit
    ): PetCircleEventListener {
        // The listener stores this context so that unregister can reach LocalBroadcastManager
        // later.
        val listener = PetCircleEventListener(context, callback)
        val intentFilter = IntentFilter()
        for (action in actions) {
            intentFilter.addAction(action)
        }
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(listener, intentFilter)
        return listener
    }

    fun sendCommentDeleted(context: Context, commentId: String?) {
        // Null or empty ids are dropped, so receivers never get this event without keyCommentId.
        if (TextUtils.isEmpty(commentId)) {
            return
        }
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent(actionCommentDeleted)
                .putExtra(keyCommentId, commentId))
    }

    class PetCircleEventCollection {
        private val listeners = mutableListOf<PetCircleEventListener>()

        fun unregisterAll() {
            listeners.forEach {
                it.unregister()
            }
            // Clearing after unregistering stops a second unregisterAll from unregistering the
            // same receivers again.
            listeners.clear()
        }

        fun addListener(listener: PetCircleEventListener) {
            listeners.add(listener)
        }
    }

    class PetCircleEventListener(
        private val context: Context,
        private val callback: (action: String?, extras: Bundle?) -> Unit
    ) : BroadcastReceiver() {
        fun unregister() {
            LocalBroadcastManager.getInstance(context)
                .unregisterReceiver(this)
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent is ignored; otherwise the callback gets the action and extras, either
            // of which may be null.
            intent ?: return
            val action = intent.action
            callback(action, intent.extras)
        }
    }
}
