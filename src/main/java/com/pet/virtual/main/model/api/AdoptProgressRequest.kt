/*
 * Request body for the adoption-progress call; adoptStatus is sent as 1 unless it is changed.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue(
    value = "pet.user.app.my.adoptProgress"
)
class AdoptProgressRequest : BaseApiModel() {

    //用户id
    var userId: String? = null

    //领养状态
    var adoptStatus = 1
}
