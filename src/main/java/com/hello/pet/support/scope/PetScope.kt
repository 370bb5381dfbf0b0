package com.hello.pet.support.scope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * The coroutines of one owner (a block data service): off the main thread by default, one failing
 * child does not cancel the others, and cancel() ends them all.
 */
class PetScope : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.IO

    fun cancel() {
        coroutineContext.cancel()
    }
}
