/*
 * Binds the "petmain" H5 environment for a given tag to the bike base URL.
 */
package com.pet.business.environment.h5

import com.cytavel.bundlelibrary.environment.AbstractBaseH5Environment

class PetH5Environment(envTag: String) : AbstractBaseH5Environment("petmain", envTag) {

    override fun getBaseUrl(): String {
        return PetH5Config.hitchBikeUrl
    }
}
