/*
 * Request model for the pet.user.app.home.getConfigV2 action, holding one userId that defaults to
 * an empty string; Jackson skips unknown properties when reading it.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.livefeed.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.home.getConfigV2")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockConfigDataRequest(
    var userId: String = ""
) : PetLiveFeedApiModel()
