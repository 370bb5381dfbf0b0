/*
 * Contract for acting on a routed URL with a request code, returning a Boolean.
 */
package com.cytavel.flutter.router.registry

import android.content.Context
import com.cytavel.flutter.router.URL

interface FRouterHandler {

    fun handle(context: Context, url: URL, requestCode: Int): Boolean
}
