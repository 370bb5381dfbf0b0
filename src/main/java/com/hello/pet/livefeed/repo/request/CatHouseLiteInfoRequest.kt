/*
 * Request model for pet.user.app.home.getUserInfoAboutCatHouse, holding only a catHouseId that
 * defaults to an empty string.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.livefeed.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.home.getUserInfoAboutCatHouse")
@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseLiteInfoRequest(
    var catHouseId : String = ""
) : PetLiveFeedApiModel()
