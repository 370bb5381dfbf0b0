package com.cytavel.bundlelibrary.web.hybrid.model

/**
 * An analytics event a web page asks to send: its id and attributes.
 */
class EventLogModel {
    var event: String? = null
    var attribute: Map<String, String>? = null
}
