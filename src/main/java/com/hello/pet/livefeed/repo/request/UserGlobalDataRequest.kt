/*
 * Request body for the globalUserDetail action, sent by PetLiveFeedService.userGlobalData.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.livefeed.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.my.globalUserDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class UserGlobalDataRequest : PetLiveFeedApiModel() {
    /**
     * Each instance starts with its own new one-element list holding 0, so adding to it does not
     * change other requests.
     */
    var InfoType: ArrayList<Int> = arrayListOf(0)
}
