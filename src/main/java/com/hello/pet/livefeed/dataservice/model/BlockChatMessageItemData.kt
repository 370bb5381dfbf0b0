/*
 * Models one block chat message or socket event for fastjson. Raw parse fields such as sockettype
 * and rawMsgMap sit beside feeding counts, sender details and achievement text. The companion
 * names the socket types, and copyFrom builds a new message from an existing one.
 */
package com.hello.pet.livefeed.dataservice.model

import com.alibaba.fastjson.annotation.JSONField

import java.util.HashMap

class BlockChatMessageItemData {
    //解析需要变量
    var sockettype = ""
    var isCombineMessage = false
    /**
     * Stays null until a raw message map is assigned.
     */
    var rawMsgMap: HashMap<String, String>? = null
    var isShielding = false
    var isHidden = false
    var accurateFeedCount = 0 //群聊列表喂养的猫

    companion object {
        const val SOCKETTYPE_EMPTYPLATEPROMPT = "emptyPlatePrompt"
        const val SOCKETTYPE_OUTCATHOUSE = "outCatHouse"
        const val SOCKETTYPE_ONOPEN = "onopen"
        const val SOCKETTYPE_MESSAGE = "message"
        /**
         * Copies only the sender, feeding, message type and cat house fields. The id is set to the
         * current time in milliseconds, and every other field keeps its default.
         */
        fun copyFrom(from: BlockChatMessageItemData): BlockChatMessageItemData {
            val data = BlockChatMessageItemData()
            data.id = System.currentTimeMillis().toString()
            data.feedQuantity = from.feedQuantity
            data.nickname = from.nickname
            data.feedCount = from.feedCount
            data.accurateFeedCount = from.accurateFeedCount
            data.avatar = from.avatar
            data.messageType = from.messageType
            data.catHouseId = from.catHouseId
            data.feedCatFullCount = from.feedCatFullCount
            data.feedCatFullCountMessage = from.feedCatFullCountMessage
            return data

        }
    }

    var onlineUser = 0 //当前在线喂养人
    var achivementCycle = 0
    var messageType = 0 //1.个人成就  2：全球成就  3：投喂人数节点
    var feedCatFullCount = 0 //吃饱猫的总数
    var feedCount = 0 //剩余多少猫可以吃饱
    var feedCountSku = ""
    var id = ""
    var avatar = ""
    var feedQuantity = 0 //投喂碗的数量
    var nickname = ""
    var phone = ""
    var userId = ""
    var createTime = ""
    var openId = ""
    var catHouseId = ""
    var message = ""
    var voicePath = ""
    var achivementCycleMessage = ""
    var feedCatFullCountMessage = ""
    var imgPath = ""
    var achivementType = 0 //1.个人 2. 全局
    var achivementMessage = ""
    /**
     * Pins the JSON key to isPromptEmptyPlate instead of a key derived from the Kotlin getter
     * name.
     */
    @JSONField(name = "isPromptEmptyPlate")
    var isPromptEmptyPlate = false //是否展示空碗引导
}
