/*
 * Request model for pet.user.app.getSubscribePreloadList. Besides the documented userId, size and
 * businessId, it also has a nullable curPage.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.livefeed.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @param userId 用户Id
 * @param size 数量
 * @param businessId 关联业务ID
 */
@ActionValue("pet.user.app.getSubscribePreloadList")
@JsonIgnoreProperties(ignoreUnknown = true)
class SubscribePreloadListRequest : PetLiveFeedApiModel() {
    /**
     * Null until set, as is userId.
     */
    var curPage : Int? = null
    var userId : String? = null
    /**
     * Defaults to 5 when not assigned.
     */
    var size  = 5
    var businessId = ""
}
