/*
 * Request body for the getUserFeedDetail action; it carries the same two fields as
 * UserFeedDataRequest and is sent by PetLiveFeedService.userFeedDetail.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.livefeed.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.getUserFeedDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserFeedDetailRequest(
    var userId: String = "",
    var userFeedId: String = "",
) : PetLiveFeedApiModel()
