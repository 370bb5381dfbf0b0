/*
 * Navigation helpers. One opens the home page on its petMe tab; the other opens the album page by
 * appending a page path to a fixed prefix.
 */
package com.pet.business.utils

import android.content.Context
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.router.HelloRouter

object MPassUtils {
    private const val MINI_APP = "petapp://router.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=2021000000000016&page="

    fun startToMine(context: Context) {
        HelloRouter.build(context, "/app/home").putExtra("bottomTab", "petMe").start()
    }

    fun startToAlbum(context: Context, userId: String?) {
        // A null userId is sent as an empty value.
        WebStarter.from(context).setUrl(MINI_APP + "pages/user/album/album&userId=" + (userId ?: "")).start()
    }
}
