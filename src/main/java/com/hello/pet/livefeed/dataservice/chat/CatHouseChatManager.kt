/*
 * Merges live chat messages into a room's message list and forwards messages to registered
 * listeners. appendMessages runs each incoming message through splitMessage, then combineMessage,
 * then addMessageToList, all while holding a lock on the singleton. combineMessage drops repeated
 * ids using a map shared from message to message, and folds consecutive feed messages from one
 * nickname into the list's last entry. The singleton also registers a TCP receiver once in init
 * and holds the ICatHouseChatMessage listeners.
 */
package com.hello.pet.livefeed.dataservice.chat

import android.content.Context
import android.os.Handler
import com.alibaba.fastjson.JSONObject
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.receiver.CatHouseTCPReceiver
import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.cytavel.publicbundle.logger.Logger

class CatHouseChatManager{
    companion object{
        /**
         * Created with the companion, so getInstance always returns the same object; the merge
         * functions also use it as their lock.
         */
        private val instance = CatHouseChatManager()
        fun getInstance(): CatHouseChatManager {
            return instance
        }
        /**
         * Parses the JSON snapshot into a new message, marks it combined and gives it test text,
         * then delivers it as a one-item list under USER_CHAT_DATA_COMBINE.
         */
        private fun sendCombinedMessage(messageStr: String, roomCallback: ((PetRoomSubDataType, Any) -> Unit)?) {
            val chatMessage = JSONObject.parseObject(messageStr, BlockChatMessageItemData::class.java)
            chatMessage.isCombineMessage = true
            chatMessage.message = "我是合并消息 - 测试"
            val messageList = ArrayList<BlockChatMessageItemData>()
            messageList.add(chatMessage)
            roomCallback?.invoke(PetRoomSubDataType.USER_CHAT_DATA_COMBINE, messageList)
        }

        private fun sendAppendMessage(messageStr: String, roomCallback: ((PetRoomSubDataType, Any) -> Unit)?) {
            // 测试追加消息
            val chatMessage = JSONObject.parseObject(messageStr, BlockChatMessageItemData::class.java)
            chatMessage.isCombineMessage = false
            chatMessage.message = "我是追加消息 - 测试"
            val messageList = ArrayList<BlockChatMessageItemData>()
            messageList.add(chatMessage)
            roomCallback?.invoke(PetRoomSubDataType.USER_CHAT_DATA, messageList)
        }

        /**
         * Uses the full-count notice when it is non-empty. Otherwise it builds a text from
         * feedQuantity, so 50 with a null notice gives the 50-gram text.
         */
        private fun buildFeedMessage(feedQuantity: Int, feedCatFullCountMessage: String?): String {
            if (feedCatFullCountMessage == null || feedCatFullCountMessage.isEmpty()) {
                return "投喂了${feedQuantity}克猫粮"
            }
            return feedCatFullCountMessage
        }

        private fun addMessageToList(messageList: ArrayList<BlockChatMessageItemData>, newMessage: BlockChatMessageItemData?) {
            if (newMessage == null) {
                return
            }
            // Connection and system socket types never enter the list; these are the same types
            // that combineMessage passes through unmerged.
            if ("onopen" == newMessage.sockettype || "emptyPlatePrompt" == newMessage.sockettype ||
                "outCatHouse" == newMessage.sockettype) {
                return
            }
            // A combined feed message (type 1) is skipped because combineMessage returned the
            // list's own last entry, already merged in place. Every other message is appended.
            if (newMessage.messageType != 1 ||
                (newMessage.messageType == 1 && !newMessage.isCombineMessage)) {
                Logger.b("chat", "add new message to list socket type = "
                        + newMessage.sockettype
                        + " type " + newMessage.messageType + ", "
                        + newMessage.message + ", iscombine = "
                        + newMessage.isCombineMessage
                        + ", name = " + newMessage.nickname)
                messageList.add(newMessage)
            }
        }


        fun combineMessage(srcMsgList: ArrayList<BlockChatMessageItemData>, appendMsg: BlockChatMessageItemData, byBatch: Boolean = false):BlockChatMessageItemData?{
            synchronized(getInstance()) {
                // 连接及系统消息不参与合并
                if ("onopen" == appendMsg.sockettype || "emptyPlatePrompt" == appendMsg.sockettype
                    || "outCatHouse" == appendMsg.sockettype
                ) {
                    return appendMsg
                }
                // A new message takes the last entry's map by reference, so a single map gathers
                // every id added to this list. An empty list starts a fresh map.
                val lastMsg = if (srcMsgList.isEmpty()) null else srcMsgList[srcMsgList.size - 1]
                appendMsg.rawMsgMap = if (lastMsg == null) hashMapOf() else lastMsg.rawMsgMap
                // A repeated id returns null, which addMessageToList ignores.
                if (appendMsg.rawMsgMap?.containsKey(appendMsg.id) == true) {
                    Logger.b("chat", "message id already combined = "
                            + appendMsg.id + ", nick name = " + appendMsg.nickname + ", mesage = " + appendMsg.message)
                    return null
                }
                appendMsg.rawMsgMap?.set(appendMsg.id, "")

                if (srcMsgList.isEmpty()) {
                    return appendMsg
                }
                val lastMsg1 = srcMsgList[srcMsgList.size - 1]
                if (appendMsg.messageType == 1) {
                    Logger.b("chat", "last - message name = " + lastMsg1.nickname + ", last message = " + lastMsg1.message
                            + " msg type = " + lastMsg1.messageType
                            + "appendMsg - " + appendMsg.nickname + ", message = " + appendMsg.nickname
                            + " feed count = " + appendMsg.accurateFeedCount
                            + ", feedCatFullCountMessage = " + appendMsg.feedCatFullCountMessage + ", type = " + appendMsg.messageType)
                    // A merge needs the last entry to be a feed message from the same nickname,
                    // and the new message must carry no full-count notice. Otherwise only the new
                    // message's text is rebuilt.
                    if (lastMsg1.messageType == 1 && lastMsg1.nickname == appendMsg.nickname
                        && (appendMsg.feedCatFullCountMessage == null || appendMsg.feedCatFullCountMessage?.isEmpty() == true)
                    ) {
                        if (!lastMsg1.isCombineMessage) {
                            lastMsg1.isCombineMessage = true
                        }
                        // The quantities are summed, the text is rebuilt from the total, and the
                        // entry takes the new id. For example, 30 plus 20 gives 50 and a 50-gram
                        // text.
                        lastMsg1.feedQuantity = lastMsg1.feedQuantity + appendMsg.feedQuantity
                        lastMsg1.feedCount = appendMsg.accurateFeedCount
                        lastMsg1.messageType = 1
                        lastMsg1.message = buildFeedMessage(lastMsg1.feedQuantity, appendMsg.feedCatFullCountMessage)
                        lastMsg1.id = appendMsg.id

                        // The reset comes after the text is built, so 50 plus 40 still shows 90.
                        // The next merge then starts from zero and shows only its own quantity.
                        if (lastMsg1.feedQuantity >= 80) {
                            lastMsg1.feedQuantity = 0
                        }
                        return lastMsg1
                    }
                    appendMsg.message = buildFeedMessage(appendMsg.feedQuantity, appendMsg.feedCatFullCountMessage)

                }
                return appendMsg
            }
        }

        /**
         * A feed message with a non-empty full-count notice becomes two entries. The first is a
         * copyFrom copy with the notice cleared. The second is the original itself, changed in
         * place to type 2 with the notice as its text. Any other message is returned alone.
         */
        fun splitMessage(msg: BlockChatMessageItemData): List<BlockChatMessageItemData> {
            val result = ArrayList<BlockChatMessageItemData>()
            when (msg.messageType) {
                1 -> {
                    val feedMessage = msg.feedCatFullCountMessage
                    if (feedMessage != null && feedMessage.isNotEmpty()) {
                        Logger.b("chat", "1try2SplitMessage = " + msg.messageType + ", full msg = " + msg.feedCatFullCountMessage)
                        // 投喂猫粮满的消息需要特殊处理
                        val feedMessageItemData = BlockChatMessageItemData.copyFrom(msg)
                        feedMessageItemData.feedCatFullCountMessage = ""
                        result.add(feedMessageItemData)
                        result.add(msg)
                        msg.message = msg.feedCatFullCountMessage
                        msg.messageType = 2
                    } else {
                        result.add(msg)
                    }
                }

                else -> {
                    result.add(msg)
                }
            }
            return result
        }

        /**
         * The split parts are combined and added in order, so the second part sees the first as
         * the list's last entry. The monitor is reentrant, so combineMessage can take the same
         * lock again.
         */
        fun appendMessages(srcMsgList: ArrayList<BlockChatMessageItemData>, appendMsgList: ArrayList<BlockChatMessageItemData>) {
            synchronized(getInstance()) {
                appendMsgList.forEach { appendMsg ->
                    val splitMsgList = splitMessage(appendMsg)
                    splitMsgList.forEach {
                        val combinedMsg = combineMessage(srcMsgList, it)
                        addMessageToList(srcMsgList, combinedMsg)
                    }
                }
            }
        }

        fun selectInitialList(
            msgList: ArrayList<BlockChatMessageItemData>?,
            newList: ArrayList<BlockChatMessageItemData>
        ): ArrayList<BlockChatMessageItemData>? {
            // Returns newList only when the current list is null or empty; otherwise it returns
            // null.
            return if (msgList.isNullOrEmpty()) newList else null
        }
    }

    /**
     * Listeners are kept in registration order. addCallback does not check for duplicates, so a
     * listener added twice receives each message twice.
     */
    private var callbacks: ArrayList<ICatHouseChatMessage> = arrayListOf()

    private var appContext: Context? = null

    fun init(context: Context) {
        // Only the first call does anything; later calls return at once, even when given another
        // context.
        if (appContext != null) {
            return
        }
        // Keeps the application context rather than the caller's, then creates the receiver and
        // passes it to BroadcastUtils.a.
        appContext = context.applicationContext
        tcpReceiver = CatHouseTCPReceiver()
        BroadcastUtils.a(context, tcpReceiver)
    }

    private var tcpReceiver: CatHouseTCPReceiver? = null

    fun scheduleTestMessages(context: Context?, data: BlockRoomData?, roomCallback: ((PetRoomSubDataType, Any) -> Unit)?) {
        if (data != null && data.type == 1) {
            val msgList = data.messageList
            if (msgList != null) {
                if (msgList.isEmpty()) {
                    return
                }
                val msg = msgList[msgList.size - 1]
                // The message is serialized once, so each delayed task parses a new object instead
                // of touching the list's own entry.
                val messageStr = JSONObject.toJSONString(msg)
                // Handler() binds to the calling thread's Looper, so the caller must be on a
                // thread that has one. The two tasks run after 3 and 5 seconds.
                Handler().postDelayed({
                    // 测试合并消息
                    sendCombinedMessage(messageStr, roomCallback)
                }, 3000)
                Handler().postDelayed({
                    // 测试追加消息
                    sendAppendMessage(messageStr, roomCallback)
                }, 5000)
            }
        }
    }

    fun addCallback(callback: ICatHouseChatMessage) {
        callbacks.add(callback)
    }

    fun dispatchMessage(messageData: BlockChatMessageItemData?) {
        if (messageData == null) {
            return
        }
        callbacks.forEach { it.onMessage(messageData) }
    }
    fun dispatchMessages(msgList: List<BlockChatMessageItemData>) {
        // Delivery goes message by message, so every listener receives the first message before
        // any listener receives the second.
        msgList.forEach { msgData ->
            callbacks.forEach { it.onMessage(msgData) }
        }
    }

    fun removeCallback(callback: ICatHouseChatMessage) {
        callbacks.remove(callback)
    }

}
