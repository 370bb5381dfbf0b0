/*
 * Request model for pet.user.app.home.setLiveMute.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.livefeed.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.home.setLiveMute")
@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseAudioMuteRequest : PetLiveFeedApiModel() {
    /**
     * Nullable with no false default, so it stays null until the caller sets it.
     */
    var mute : Boolean? = null
}
