/*
 * Request model for pet.user.app.feed.getUnReadNumV2, with one nullable catHouseId that stays null
 * until assigned.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.livefeed.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.feed.getUnReadNumV2")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetLiveUnReadMsgNumberRequest : PetLiveFeedApiModel() {
    var catHouseId :String? = null
}
