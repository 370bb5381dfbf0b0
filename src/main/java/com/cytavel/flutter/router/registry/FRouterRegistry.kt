/*
 * Contract for registering FRouterHandlers per URL, per URL set or globally, and removing them by
 * URL or handler.
 */
package com.cytavel.flutter.router.registry

interface FRouterRegistry {

    fun addGlobalHandler(handler: FRouterHandler)

    fun removeHandler(url: String)

    fun addHandler(url: String, handler: FRouterHandler)

    fun addHandlers(urls: Set<String>, handler: FRouterHandler)

    fun removeAllForHandler(handler: FRouterHandler)
}
