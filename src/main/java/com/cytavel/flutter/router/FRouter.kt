/*
 * Exposes one process-wide router that forwards registration calls to the shared default registry
 * and navigation calls to the shared default navigator. Building the instance wires that registry
 * into the navigator. This must happen before any navigation, because the navigator reads its
 * registry from a lateinit field. Callers register handlers under host strings, then navigate with
 * a URL whose host selects the handler.
 */
package com.cytavel.flutter.router

import android.content.Context
import com.cytavel.flutter.router.navigator.FRouterDefaultNavigator
import com.cytavel.flutter.router.navigator.FRouterNavigator
import com.cytavel.flutter.router.registry.FRouterDefaultRegistry
import com.cytavel.flutter.router.registry.FRouterHandler
import com.cytavel.flutter.router.registry.FRouterRegistry

class FRouter private constructor(): FRouterNavigator, FRouterRegistry {

    private val registry = FRouterDefaultRegistry.instance
    /**
     * setRegistry returns the navigator itself, so wiring and assignment happen in one step.
     */
    private val navigator = FRouterDefaultNavigator.instance.setRegistry(registry)

    companion object {
        val instance = FRouter()
    }

    override fun addGlobalHandler(handler: FRouterHandler) {
        registry.addGlobalHandler(handler)
    }

    override fun removeHandler(url: String) {
        registry.removeHandler(url)
    }

    override fun addHandler(url: String, handler: FRouterHandler) {
        registry.addHandler(url, handler)
    }

    override fun addHandlers(urls: Set<String>, handler: FRouterHandler) {
        registry.addHandlers(urls, handler)
    }

    override fun navigate(context: Context, url: URL): Boolean {
        return navigator.navigate(context, url)
    }

    override fun navigateWithRequestCode(
        context: Context,
        url: URL,
        requestCode: Int
    ): Boolean {

        return navigator.navigateWithRequestCode(context, url, requestCode)
    }

    override fun removeAllForHandler(handler: FRouterHandler) {
        registry.removeAllForHandler(handler)
    }
}
