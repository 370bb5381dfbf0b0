/*
 * Request model for pet.user.app.my.globalUserDetail.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.livefeed.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.my.globalUserDetail")
@JsonIgnoreProperties(ignoreUnknown = true)
class GlobalUserDetailRequest : PetLiveFeedApiModel() {
    /**
     * Starts as a mutable list holding the single value 0; the capitalised name is used as
     * written.
     */
    var InfoType = arrayListOf(0)
}
