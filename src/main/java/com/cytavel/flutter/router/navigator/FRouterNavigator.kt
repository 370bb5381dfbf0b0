/*
 * Defines navigation by URL; plain navigate delegates to navigateWithRequestCode with request code
 * 0.
 */
package com.cytavel.flutter.router.navigator

import android.content.Context
import com.cytavel.flutter.router.URL

interface FRouterNavigator {

    fun navigate(context: Context, url: URL): Boolean {

        return navigateWithRequestCode(context, url, 0)
    }

    fun navigateWithRequestCode(
        context: Context,
        url: URL,
        requestCode: Int
    ): Boolean
}
