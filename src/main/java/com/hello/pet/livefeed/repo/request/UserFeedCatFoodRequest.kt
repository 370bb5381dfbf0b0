/*
 * Request body for the pet.user.app.home.feed action, sent by PetLiveFeedService.userFeedCatFood;
 * unknown JSON properties are ignored, blockCode defaults to "0" and the numeric fields default to
 * zero.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.livefeed.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.home.feed")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserFeedCatFoodRequest(
    var id: String = "",
    var feedQuantity: Int = 0,
    var feedSource: Int = 0,
    var blockCode: String = "0",
    var timestamp: Long = 0,
) : PetLiveFeedApiModel()
