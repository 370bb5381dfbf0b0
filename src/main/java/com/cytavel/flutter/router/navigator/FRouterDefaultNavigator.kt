/*
 * Routes a URL to the handler the default registry finds for its host, returning false when
 * nothing matches.
 */
package com.cytavel.flutter.router.navigator

import android.content.Context
import com.cytavel.flutter.router.URL
import com.cytavel.flutter.router.registry.FRouterDefaultRegistry

class FRouterDefaultNavigator private constructor(): FRouterNavigator {

    companion object {
        val instance = FRouterDefaultNavigator()
        /**
         * Shared by all callers; reading it before setRegistry throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var registry: FRouterDefaultRegistry
    }

    fun setRegistry(registry: FRouterDefaultRegistry): FRouterDefaultNavigator {
        FRouterDefaultNavigator.registry = registry
        return this
    }

    override fun navigate(context: Context, url: URL): Boolean {

        return navigateWithRequestCode(context, url, 0)
    }

    override fun navigateWithRequestCode(
        context: Context,
        url: URL,
        requestCode: Int
    ): Boolean {

        // Checking canHandle first keeps findHandler from throwing for an unknown host, and the
        // handler's own Boolean becomes the result.
        return if (registry.canHandle(url.host)) {
            registry.findHandler(url.host).handle(context,url,requestCode)
        } else {
            false
        }
    }
}
