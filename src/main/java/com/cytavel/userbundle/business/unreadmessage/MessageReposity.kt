package com.cytavel.userbundle.business.unreadmessage

/**
 * The unread messages kept in memory for the logged-in user; cleared on logout.
 */
object MessageReposity {
    private val unread = LinkedHashMap<String, Int>()

    @Synchronized
    fun clear() {
        unread.clear()
    }
}
