/*
 * Declares the Retrofit calls for block orders, payments, the feed list, likes, comments, replies
 * and sharing, and keeps one shared implementation. getService builds that implementation through
 * PetBlockDynamicNetClient.create on first use and returns the stored instance after that. Each
 * method only builds a Call that wraps a HiResponse; nothing is sent until the caller executes or
 * enqueues it.
 */
package com.hello.pet.livefeed.repo.service

import com.hello.pet.livefeed.repo.response.PetBlockApplyPayRequest
import com.hello.pet.livefeed.repo.response.PetBlockApplyPayResp
import com.hello.pet.livefeed.repo.response.PetBlockCancelFeedCommentRequest
import com.hello.pet.livefeed.repo.response.PetBlockCancelFeedPreferRequest
import com.hello.pet.livefeed.repo.response.PetBlockCreateFeedCommentRequest
import com.hello.pet.livefeed.repo.response.PetBlockCreateOrderRequest
import com.hello.pet.livefeed.repo.response.PetBlockCreateOrderResp
import com.hello.pet.livefeed.repo.response.PetBlockFeedCommentEntity
import com.hello.pet.livefeed.repo.response.PetBlockFeedListRequest
import com.hello.pet.livefeed.repo.response.PetBlockFeedListResp
import com.hello.pet.livefeed.repo.response.PetBlockFeedPreferRequest
import com.hello.pet.livefeed.repo.response.PetBlockFeedStarEntity
import com.hello.pet.livefeed.repo.response.PetBlockQueryFeedCommentPageRequest
import com.hello.pet.livefeed.repo.response.PetBlockQueryFeedCommentPageResp
import com.hello.pet.livefeed.repo.response.PetBlockQueryFeedCommentReplyPageRequest
import com.hello.pet.livefeed.repo.response.PetBlockQueryFeedCommentReplyPageResp
import com.hello.pet.livefeed.repo.response.PetBlockShareRequest
import com.hello.pet.livefeed.repo.response.PetBlockToPayOrderRequest
import com.hello.pet.livefeed.repo.response.PetBlockToPayOrderResp
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PetBlockDynamicApiService {
    companion object {
        private var service: PetBlockDynamicApiService? = null

        /**
         * Returns the cached service when it is set; otherwise it creates one, stores it with also
         * before returning it, and later calls reuse that same instance.
         */
        fun getService(): PetBlockDynamicApiService =
            service ?: PetBlockDynamicNetClient.create(PetBlockDynamicApiService::class.java).also {
                service = it
            }
    }

    /**
     * Order creation, pay application and to-pay each take their own request type and return a
     * matching response type inside HiResponse.
     */
    @POST
    fun createOrder(@Body request: PetBlockCreateOrderRequest): Call<HiResponse<PetBlockCreateOrderResp>>

    @POST
    fun applyPay(@Body request: PetBlockApplyPayRequest): Call<HiResponse<PetBlockApplyPayResp>>

    @POST
    fun toPayOrder(@Body request: PetBlockToPayOrderRequest): Call<HiResponse<PetBlockToPayOrderResp>>

    @POST
    fun feedList(@Body request: PetBlockFeedListRequest): Call<HiResponse<PetBlockFeedListResp>>

    /**
     * Setting a preference and cancelling one both return a list of PetBlockFeedStarEntity rather
     * than a single status.
     */
    @POST
    fun feedPrefer(@Body request: PetBlockFeedPreferRequest): Call<HiResponse<List<PetBlockFeedStarEntity>>>

    @POST
    fun cancelFeedPrefer(@Body request: PetBlockCancelFeedPreferRequest): Call<HiResponse<List<PetBlockFeedStarEntity>>>

    /**
     * Comment pages and reply pages are fetched through separate requests, each with its own page
     * response type.
     */
    @POST
    fun queryFeedCommentPage(@Body request: PetBlockQueryFeedCommentPageRequest): Call<HiResponse<PetBlockQueryFeedCommentPageResp>>

    @POST
    fun queryFeedCommentReplyPage(@Body request: PetBlockQueryFeedCommentReplyPageRequest): Call<HiResponse<PetBlockQueryFeedCommentReplyPageResp>>

    /**
     * Creating a comment returns a list of comment entities; cancelling a comment and sharing,
     * below, return HiResponse<Any>, so their payload is untyped.
     */
    @POST
    fun createFeedComment(@Body request: PetBlockCreateFeedCommentRequest): Call<HiResponse<List<PetBlockFeedCommentEntity>>>

    @POST
    fun cancelFeedComment(@Body request: PetBlockCancelFeedCommentRequest): Call<HiResponse<Any>>

    @POST
    fun share(@Body request: PetBlockShareRequest): Call<HiResponse<Any>>
}
