package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * A module's bottom tab on the home: the home first calls registerTabBasicInfo on every
 * registered service (title, icons, index, tag), then registerPageTab (what selecting it does).
 */
interface IHomePageRegisterTabService {
    fun registerTabBasicInfo(context: Context?)

    fun registerPageTab(context: Context?)
}
