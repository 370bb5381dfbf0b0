/*
 * Request body with no fields, marked with the user-info action name.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue(
    value = "pet.user.app.my.getUserInfo"
)
class UserInfoRequest : BaseApiModel() {
}
