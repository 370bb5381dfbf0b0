/*
 * Request model for pet.user.app.home.getCatHouseDetail, holding only an id that defaults to an
 * empty string; the class body is empty.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.livefeed.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.home.getCatHouseDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseDetailRequest(
    var id: String = ""
) : PetLiveFeedApiModel() {
}
