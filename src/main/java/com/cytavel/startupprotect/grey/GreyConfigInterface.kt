package com.cytavel.startupprotect.grey

/**
 * Where a grey (gradual release) switch of the start-up protection reads its value.
 */
interface GreyConfigInterface {
    fun resolveBoolean(message: StartupGreyMessage, defaultValue: Boolean): Boolean

    fun resolveNumber(message: StartupGreyMessage, defaultValue: Number): Number

    fun resolveString(message: StartupGreyMessage, defaultValue: String): String?
}
