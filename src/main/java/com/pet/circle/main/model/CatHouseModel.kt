/*
 * Cat house entries and the request for the user's subscribed ones; the paged reply arrives as
 * PostCardService.CatHouseSubscribesResp.
 */
package com.pet.circle.main.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** A cat house the user can tag a post with. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CatHouseModel(
    var id: String? = null,
    var name: String? = null,
    var address: String? = null,
    var distance: String? = null
)

@ActionValue("pet.user.app.feed.getSubscribeCatHouses")
@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseSubscribesRequest : BaseApiModel() {
    /**
     * Pages count from 1, with 20 per page.
     */
    var curPage: Int = 1
    var pageSize: Int = 20
}
