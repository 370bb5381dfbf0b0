/*
 * Contract for listeners that receive pull-refresh, list-refresh and swipe-permission commands.
 */
package com.hello.pet.livefeed

import java.util.HashMap

interface PetRefreshService {
    fun enableRefreshPull(allow: Boolean)
    fun refreshCatList(type: Int, hashMap: HashMap<String, String>?)
    fun allowViewpage2Scroll(tabIndex: Int, allow: Boolean)
}
