/*
 * Carries a route host plus its own copy of the parameters passed in.
 */
package com.cytavel.flutter.router

import java.io.Serializable

class URL @JvmOverloads constructor(val host: String, params: Map<String, Any> = mutableMapOf<String, Any>()): Serializable {
    val params = HashMap<String, Any>(params)
}
