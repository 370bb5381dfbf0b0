/*
 * Retrofit interface for the moments gateway calls behind the post list, likes, unread count and
 * comments. getInstance asks MTRetrofit for the gateway's Retrofit and creates a fresh proxy on
 * every call, so a caller that reuses it should keep the result. Each method only builds a Call;
 * nothing is sent until the caller executes or enqueues it, and every body comes back wrapped in
 * HiResponse.
 */
package com.pet.circle.main.api

import com.cytavel.networking.http.core.HiResponse
import com.pet.circle.main.entity.PetCircleCancelFeedCommentRequest
import com.pet.circle.main.entity.PetCircleCancelFeedPreferRequest
import com.pet.circle.main.entity.PetCircleCreateFeedCommentRequest
import com.pet.circle.main.entity.PetCircleDeleteFeedRequest
import com.pet.circle.main.entity.PetCircleFeedCommentEntity
import com.pet.circle.main.entity.PetCircleFeedListRequest
import com.pet.circle.main.entity.PetCircleFeedListResp
import com.pet.circle.main.entity.PetCircleFeedPreferRequest
import com.pet.circle.main.entity.PetCircleFeedStarEntity
import com.pet.circle.main.entity.PetCircleQueryFeedCommentPageRequest
import com.pet.circle.main.entity.PetCircleQueryFeedCommentPageResp
import com.pet.circle.main.entity.PetCircleQueryFeedCommentReplyPageRequest
import com.pet.circle.main.entity.PetCircleQueryFeedCommentReplyPageResp
import com.pet.circle.main.entity.PetCircleUnReadNumRequest
import com.pet.circle.main.entity.PetCircleUnReadNumResp
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PetCircleApiService {
    companion object {
        fun getInstance(): PetCircleApiService = MTRetrofit.getInstance().create(PetCircleApiService::class.java)
    }

    @POST
    fun getFeedList(@Body request: PetCircleFeedListRequest): Call<HiResponse<PetCircleFeedListResp>>

    @POST
    fun deleteFeed(@Body request: PetCircleDeleteFeedRequest): Call<HiResponse<Any>>

    /**
     * Liking and unliking both reply with a list of liker entries.
     */
    @POST
    fun createFeedPrefer(@Body request: PetCircleFeedPreferRequest): Call<HiResponse<List<PetCircleFeedStarEntity>>>

    @POST
    fun cancelFeedPrefer(@Body request: PetCircleCancelFeedPreferRequest): Call<HiResponse<List<PetCircleFeedStarEntity>>>

    @POST
    fun getUnReadNum(@Body request: PetCircleUnReadNumRequest): Call<HiResponse<PetCircleUnReadNumResp>>

    @POST
    fun queryFeedCommentPage(@Body request: PetCircleQueryFeedCommentPageRequest): Call<HiResponse<PetCircleQueryFeedCommentPageResp>>

    @POST
    fun queryFeedCommentReplyPage(@Body request: PetCircleQueryFeedCommentReplyPageRequest): Call<HiResponse<PetCircleQueryFeedCommentReplyPageResp>>

    /**
     * Replies with a list of comment entities, not a single one.
     */
    @POST
    fun createFeedComment(@Body request: PetCircleCreateFeedCommentRequest): Call<HiResponse<List<PetCircleFeedCommentEntity>>>

    @POST
    fun cancelFeedComment(@Body request: PetCircleCancelFeedCommentRequest): Call<HiResponse<Any>>
}
