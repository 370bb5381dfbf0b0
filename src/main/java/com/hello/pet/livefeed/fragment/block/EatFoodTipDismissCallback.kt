/*
 * On dismissal, marks the first eating tip as exposed in the pet config.
 */
package com.hello.pet.livefeed.fragment.block

import com.cytavel.routerprotocol.service.pet.config.PetConfigInstance

internal object EatFoodTipDismissCallback : () -> Unit {
    override fun invoke() {
        PetConfigInstance.setHasExposureEatFirstTip(true)
    }
}
