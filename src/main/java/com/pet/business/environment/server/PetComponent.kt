/*
 * Keeps the current environment tag and its H5 environment, and switchEnvironment replaces both
 * together so they stay matched.
 */
package com.pet.business.environment.server

import com.pet.business.environment.h5.PetH5Environment

object PetComponent {
    var envTag = "pro"

    var h5Environment = PetH5Environment(envTag)

    fun switchEnvironment(envTag: String){
        this.envTag = envTag
        this.h5Environment = PetH5Environment(this.envTag)
    }
}
