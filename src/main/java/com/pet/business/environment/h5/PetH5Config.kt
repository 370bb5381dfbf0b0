/*
 * Holds three H5 base URLs and a page name. The helper builds a page URL on the bike base, then
 * swaps that base for another.
 */
package com.pet.business.environment.h5

object PetH5Config {
    const val hitchBikeUrl = "https://m.petapp.example/AppRideHitchH5/"

    const val hitchMainUrl = "https://m.petapp.example/AppHitchMainH5/"

    const val hitchDriverApplyUrl = "https://m.petapp.example/AppHitchDriverApplyH5/"

    const val driverApplyPage = "driver-apply-simplified"
}
