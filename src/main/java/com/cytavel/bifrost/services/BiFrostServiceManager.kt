package com.cytavel.bifrost.services

import com.cytavel.bifrost.BifrostManager

/**
 * Where other modules reach the H5 container.
 */
object BiFrostServiceManager {
    @JvmStatic
    fun getBiFrostService(): BifrostManager? = BifrostManager.getInstance()
}
