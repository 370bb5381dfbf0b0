package com.cytavel.bifrost.core

/**
 * Finds the bridge plugin classes (those annotated @BifrostService) from the plugin index.
 */
object BifrostJSBridgeServiceLoader {

    /** The plugin index: every class annotated @BifrostService. */
    private val INDEX = listOf(
        "com.cytavel.facebundle.bridge.SecurityMpassBridgeImpl"
    )

    /**
     * The indexed classes that can be loaded and are of the given type.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> load(type: Class<T>, classLoader: ClassLoader?): List<Class<T>?> {
        return INDEX.mapNotNull { name ->
            try {
                Class.forName(name, false, classLoader ?: type.classLoader)
                    .takeIf { type.isAssignableFrom(it) } as Class<T>?
            } catch (e: ClassNotFoundException) {
                null
            }
        }
    }
}
