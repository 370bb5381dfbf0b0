/*
 * Handles socket notification broadcasts by logging each notification's code and body. For the
 * chat message code, it parses the body as JSON into a chat message item and hands that item to
 * the shared chat manager. Other codes are only logged, and other actions are ignored.
 */
package com.hello.pet.livefeed.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.alibaba.fastjson.JSONObject
import com.hello.pet.livefeed.dataservice.chat.CatHouseChatManager
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.cytavel.publicbundle.logger.Logger

class CatHouseTCPReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if ("com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify" == intent.action) {
            val code = intent.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyCode")
            val body = intent.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyBody")
            Logger.debug("tcp", "code = $code, body = $body")
            // The constant is on the left, so a null code simply fails the match.
            if (CHAT_MESSAGE_CODE == code) {
                val messageItemData = JSONObject.parseObject(body, BlockChatMessageItemData::class.java)
                CatHouseChatManager.getInstance().dispatchMessage(messageItemData)
            }
        }
    }

    companion object {
        const val CHAT_MESSAGE_CODE = "6501"
    }
}
