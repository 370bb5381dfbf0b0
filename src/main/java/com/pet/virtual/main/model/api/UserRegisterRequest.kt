/*
 * A request with no fields of its own, tied by its annotation to a register action.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue(
    value = "pet.user.app.my.register"
)
class UserRegisterRequest : BaseApiModel() {
}
