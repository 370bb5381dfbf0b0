/*
 * On a click of the tip, marks the first eating tip as already exposed in the shared pet config.
 */
package com.hello.pet.livefeed.fragment.block

import android.view.View
import com.cytavel.routerprotocol.service.pet.config.PetConfigInstance

internal object EatFoodTipClickCallback : (View) -> Unit {
    override fun invoke(it: View) {
        PetConfigInstance.setHasExposureEatFirstTip(true)
    }
}
