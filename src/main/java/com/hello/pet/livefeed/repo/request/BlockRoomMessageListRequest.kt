/*
 * Request model for pet.user.app.home.getMessageList, with id and pageSize passed through the
 * constructor.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.livefeed.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.home.getMessageList")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockRoomMessageListRequest(
    var id: String = "",
    var pageSize: Int = 0
) : PetLiveFeedApiModel() {
    /**
     * Not a constructor parameter, so it stays null until assigned afterwards.
     */
    var msgId : String ?= null
}
