/*
 * Request model for pet.user.app.home.subscribeCatHouse.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.livefeed.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.home.subscribeCatHouse")
@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseSubscribeRequest : PetLiveFeedApiModel() {
    /**
     * The property is spelled all lowercase, not camelCase like the catHouseId fields in the other
     * request models, and it stays null until set.
     */
    var cathouseid: String? = null
}
