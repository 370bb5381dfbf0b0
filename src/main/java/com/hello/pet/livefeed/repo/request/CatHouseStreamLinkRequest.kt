/*
 * Request model for pet.user.app.home.getStreamLink, taking an id and a playindex that defaults to
 * 0 when not passed.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.livefeed.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.home.getStreamLink")
@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseStreamLinkRequest(
    var id : String = "",
    var playindex :Int = 0
) : PetLiveFeedApiModel()
