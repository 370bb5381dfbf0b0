/*
 * Holds one cookie string for the whole process; WebActivity copies it into the WebView's cookie
 * store before loading its page.
 */
package com.cytavel.allpay.web

import kotlin.jvm.JvmStatic

object CmbcCache {
    @JvmStatic
    fun init() {

    }

    private var cookie: String? = null

    @JvmStatic
    fun getCookie(): String? {
        return cookie
    }

    @JvmStatic
    fun setCookie(cookie: String?) {
        CmbcCache.cookie = cookie
    }
}
