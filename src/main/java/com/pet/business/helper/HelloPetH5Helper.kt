package com.pet.business.helper

import com.pet.business.environment.h5.PetH5Config
import com.pet.business.environment.server.PetComponent

object HelloPetH5Helper {
    /**
     * Result depends on the environment set by the most recent switchEnvironment call.
     */
    fun resolveUrl(page: String): String {
        return PetComponent.h5Environment.getUrl(page)
    }

    // Same page served from the main H5 base
    fun resolveMainUrl(page: String): String {
        // If the resolved URL lacks hitchBikeUrl verbatim, it comes back unchanged.
        return resolveUrl(page).replace(PetH5Config.hitchBikeUrl, PetH5Config.hitchMainUrl)
    }

    // Same page served from the driver apply H5 base
    fun resolveDriverApplyUrl(page: String): String {
        return resolveUrl(page).replace(PetH5Config.hitchBikeUrl, PetH5Config.hitchDriverApplyUrl)
    }
}
