package com.cytavel.routerprotocol.service.pet.config

/**
 * The pet module's switches for this run of the app: whether subscribing is hidden, and whether
 * the first-feed tip of a live cat house has been shown already.
 */
object PetConfigInstance {
    private val subscribeHidden = false
    private var hasExposureEatFirstTip = false

    fun isSubscribeHidden(): Boolean = subscribeHidden

    fun hasExposureEatFirstTip(): Boolean = hasExposureEatFirstTip

    fun setHasExposureEatFirstTip(shown: Boolean) {
        hasExposureEatFirstTip = shown
    }
}
