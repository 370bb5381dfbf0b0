package com.cytavel.deviceinfo.oaid

fun interface OAIDListener {
    /** The OAID, or null when the device gives none. */
    fun onResult(oaid: String?)
}
