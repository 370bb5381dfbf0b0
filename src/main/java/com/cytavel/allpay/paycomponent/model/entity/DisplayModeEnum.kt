package com.cytavel.allpay.paycomponent.model.entity

/**
 * How the server renders the channel list.
 */
enum class DisplayModeEnum(val model: String) {
    NORMAL("NORMAL"),
    SIMPLE("SIMPLE")
}
