/*
 * Keeps host-to-handler mappings in one map shared by every use of the registry, with a reserved
 * key holding an optional fallback handler. Lookups prefer an exact host and fall back to that
 * global handler.
 */
package com.cytavel.flutter.router.registry

class FRouterDefaultRegistry private constructor(): FRouterRegistry {

    private val GLOBAL_KEY = "FRouterRegistry#GLOBAL"

    companion object {
        val instance = FRouterDefaultRegistry()
        private val handlers: MutableMap<String, FRouterHandler> = mutableMapOf()
    }

    private fun removeKey(map: MutableMap<String, FRouterHandler>, key: String) {
        map.remove(key)
    }

    private fun putKeys(
        map: MutableMap<String, FRouterHandler>,
        keys: Set<String>,
        handler: FRouterHandler
    ) {
        for (key in keys) {
            map.put(key, handler)
        }
    }

    /**
     * Stored under the reserved key, so a later global handler replaces the earlier one.
     */
    override fun addGlobalHandler(handler: FRouterHandler) {
        addHandler(GLOBAL_KEY, handler)
    }

    override fun removeHandler(url: String) {
        removeKey(handlers, url)
    }

    override fun addHandler(url: String, handler: FRouterHandler) {
        addHandlers(setOf(url), handler)
    }

    override fun addHandlers(urls: Set<String>, handler: FRouterHandler) {
        putKeys(handlers, urls, handler)
    }

    override fun removeAllForHandler(handler: FRouterHandler) {
        // Matching keys are collected first and removed afterwards, because removing entries while
        // iterating the same map would throw ConcurrentModificationException.
        val removeMap = mutableMapOf<String, FRouterHandler>()

        handlers.forEach {
            if (it.value == handler) {
                removeMap.put(it.key, it.value)
            }
        }

        removeMap.keys.forEach {
            removeHandler(it)
        }
    }

    fun canHandle(url: String): Boolean {

        return handlers.containsKey(GLOBAL_KEY) || handlers.containsKey(url)
    }

    /**
     * With home mapped to A and a global handler G, home yields A and any other host yields G;
     * with neither registered, it throws.
     */
    fun findHandler(url: String): FRouterHandler {

        var handler = handlers.get(url)

        if (handler == null) {
            handler = handlers.get(GLOBAL_KEY)
        }

        if (handler == null) {
            throw IllegalArgumentException("$url is no registry handler")
        } else {
            return handler
        }
    }
}
