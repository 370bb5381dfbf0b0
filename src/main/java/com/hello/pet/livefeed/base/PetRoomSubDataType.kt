/*
 * Names the kinds of pet room subscription updates: detail, chat and plate data, data changes, and
 * subscription failure.
 */
package com.hello.pet.livefeed.base

enum class PetRoomSubDataType {
    USER_FEED_DETAIL,
    USER_FUNDING_DETAIL,
    USER_CHAT_DATA,
    USER_CHAT_DATA_COMBINE,
    USER_ONOPEN,
    // 空牌数据
    USER_EMPTYPLATE,
    USER_OUTHOUSE,
    // 数据变化
    DATA_CHANGE,
    DATA_CHANGE_MESSAGE_APPEND,
    DATA_CHANGE_MESSAGE_RESET,
    // 订阅异常
    FAILED
}
