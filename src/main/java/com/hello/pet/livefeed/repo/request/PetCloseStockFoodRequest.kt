/*
 * Request model for pet.user.app.closeStockFoods, carrying a userId and a catHouseId that are both
 * null until set.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.livefeed.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.closeStockFoods")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCloseStockFoodRequest : PetLiveFeedApiModel() {
    var userId :String? = null
    var catHouseId :String? = null
}
