/*
 * Request body for the applyOrderView action, sent by PetLiveFeedService.userFundingOrderDetail
 * with an id, a coordinate pair defaulting to 0.0, and an onlyRefresh flag that is null by
 * default.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.livefeed.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.steam.applyOrderView")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserFundingOrderDetailRequest(
    var id: String = "",
    var longitude: Double = 0.0,
    var latitude: Double = 0.0,
    var onlyRefresh: Int? = null
) : PetLiveFeedApiModel()
