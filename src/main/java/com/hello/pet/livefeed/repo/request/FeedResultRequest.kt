/*
 * Request model for pet.user.app.home.feedResult, holding an id and a recordId that are both empty
 * strings until assigned.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.livefeed.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.home.feedResult")
@JsonIgnoreProperties(ignoreUnknown = true)
class FeedResultRequest : PetLiveFeedApiModel() {
    var id : String = ""
    var recordId : String = ""
}
