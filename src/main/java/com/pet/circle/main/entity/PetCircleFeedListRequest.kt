package com.pet.circle.main.entity

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Post list request entity
 *
 */
@ActionValue("pet.user.app.feed.getFeedList")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleFeedListRequest(
    val userId:String? = null,
    val curPage: Int? = null,
    val pageSize: Int? = null,
    val tag: String? = null
)
