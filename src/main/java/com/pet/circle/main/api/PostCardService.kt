/*
 * Retrofit calls for publishing a post and for paging the user's subscribed cat houses; each
 * returns a Call with a HiResponse body that the caller must execute or enqueue.
 */
package com.pet.circle.main.api

import com.cytavel.networking.http.core.HiResponse
import com.pet.circle.main.model.CatHouseModel
import com.pet.circle.main.model.CatHouseSubscribesRequest
import com.pet.circle.main.model.PostCardPublishRequest
import com.pet.circle.main.entity.PetCirclePageEntity
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PostCardService {

    @POST
    fun publishFeed(@Body request: PostCardPublishRequest): Call<HiResponse<Any>>

    /**
     * The reply type is nested here, and its records may be null.
     */
    @POST
    fun getCatHouseSubscribes(@Body request: CatHouseSubscribesRequest): Call<HiResponse<CatHouseSubscribesResp>>

    /** A page of the user's subscribed cat houses. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class CatHouseSubscribesResp(
        var page: PetCirclePageEntity? = null,
        var records: List<CatHouseModel>? = null
    )
}
