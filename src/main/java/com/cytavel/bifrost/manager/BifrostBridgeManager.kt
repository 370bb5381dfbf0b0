/*
 * Builds a lookup from plugin name to plugin class, using the classes returned by
 * BifrostJSBridgeServiceLoader and the name in each class's BifrostService annotation. The map is
 * filled by init or, when still empty, by the first getBifrostBridgeServiceMap call.
 */
package com.cytavel.bifrost.manager

import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.core.BifrostJSBridgeServiceLoader
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin

class BifrostBridgeManager {

    companion object {
        val instance by lazy (LazyThreadSafetyMode.SYNCHRONIZED) {
            BifrostBridgeManager()
        }
    }

    /**
     * A later class with the same annotation name overwrites an earlier one, so the last one
     * loaded wins.
     */
    private val serviceMap = hashMapOf<String, Class<BaseBiFrostPlugin>>()
    private fun initServiceMap() {
        val classes = BifrostJSBridgeServiceLoader.load(
            BaseBiFrostPlugin::class.java,
            BaseBiFrostPlugin::class.java.classLoader
        )

        for (serviceClass in classes) {
            // Classes without the annotation, or with an empty name, are left out of the map.
            val annotation = serviceClass!!.getAnnotation(BifrostService::class.java) ?: continue
            if (annotation.name.isEmpty()) {
                continue
            }

            serviceMap[annotation.name] = serviceClass
        }
    }

    fun getBifrostBridgeServiceMap(): HashMap<String, Class<BaseBiFrostPlugin>> {
        if (serviceMap.isEmpty()) {
            initServiceMap()
        }
        return serviceMap
    }

    fun init() {
        initServiceMap()
    }
}
