/*
 * Request body for the getUserFeedData action, sent by PetLiveFeedService.userFeedData with a user
 * id and a user feed id that both default to empty.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.livefeed.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.getUserFeedData")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserFeedDataRequest(
    var userId: String = "",
    var userFeedId: String = "",
) : PetLiveFeedApiModel()
