/*
 * Declares the Retrofit calls for the live pet feed: feeding cat food and reading its result,
 * owner feed data, funding order details, room preload lists, cat house controls and messages,
 * unread counts, coins, global user data, block config and watch reports. Every method takes a
 * single JSON body and returns an unexecuted Call wrapping HiResponse, so the caller decides when
 * and how to run it. Four methods carry MustLogin: blockFeedContent, petLiveUnReadMsgNumber,
 * userGlobalData and globalUserDetail.
 */
package com.hello.pet.livefeed.repo.service

import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.livefeed.dataservice.model.PetUserFundingDetail
import com.hello.pet.livefeed.feed.model.FeedResult
import com.hello.pet.livefeed.feed.model.UserCoinInfo
import com.hello.pet.livefeed.feed.model.UserFeedContent
import com.hello.pet.livefeed.feed.model.UserGlobalInfo
import com.hello.pet.livefeed.repo.model.FeedResultResponse
import com.hello.pet.livefeed.repo.request.BlockConfigDataRequest
import com.hello.pet.livefeed.repo.request.BlockFeedContentRequest
import com.hello.pet.livefeed.repo.request.BlockPreloadListRequest
import com.hello.pet.livefeed.repo.request.BlockRoomMessageListRequest
import com.hello.pet.livefeed.repo.request.CatHouseAudioMuteRequest
import com.hello.pet.livefeed.repo.request.CatHouseDetailRequest
import com.hello.pet.livefeed.repo.request.CatHouseLiteInfoRequest
import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.hello.pet.livefeed.repo.request.CatHouseStreamLinkRequest
import com.hello.pet.livefeed.repo.request.CatHouseSubscribeRequest
import com.hello.pet.livefeed.repo.request.FeedResultRequest
import com.hello.pet.livefeed.repo.request.GlobalUserDetailRequest
import com.hello.pet.livefeed.repo.request.PetCloseStockFoodRequest
import com.hello.pet.livefeed.repo.request.PetLiveUnReadMsgNumberRequest
import com.hello.pet.livefeed.repo.request.ReportWatchedRequest
import com.hello.pet.livefeed.repo.request.SubscribePreloadListRequest
import com.hello.pet.livefeed.repo.request.UserCoinInfoRequest
import com.hello.pet.livefeed.repo.request.UserFeedCatFoodRequest
import com.hello.pet.livefeed.repo.request.UserFeedDataRequest
import com.hello.pet.livefeed.repo.request.UserFeedDetailRequest
import com.hello.pet.livefeed.repo.request.UserFundingOrderDetailRequest
import com.hello.pet.livefeed.repo.request.UserGlobalDataRequest
import com.hello.pet.livefeed.repo.response.BlockRoomMessageListResponse
import com.hello.pet.livefeed.repo.response.PetLiveUnReadMsgNumberResponse
import com.cytavel.networking.http.core.HiResponse
import java.util.HashMap
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface PetLiveFeedService {
    @MustLogin
    @POST
    fun blockFeedContent(@Body request: BlockFeedContentRequest): Call<HiResponse<UserFeedContent>>


    /**
     * Sends a UserFeedCatFoodRequest, whose class is tagged with the pet.user.app.home.feed
     * action, and returns a payload typed as FeedResult.
     */
    @POST
    fun userFeedCatFood(@Body request: UserFeedCatFoodRequest): Call<HiResponse<FeedResult>>

    /**
     * 喂猫粮结果请求
     */
    @POST
    fun feedResult(@Body request: FeedResultRequest): Call<HiResponse<FeedResultResponse>>

    /**
     * 展示主人数据
     */
    @POST
    fun userFeedData(@Body request: UserFeedDataRequest): Call<HiResponse<Any>>


    /**
     * Takes the same userId and userFeedId pair as userFeedData but returns a typed
     * PetUserFeedDetail instead of Any.
     */
    @POST
    fun userFeedDetail(@Body request: UserFeedDetailRequest): Call<HiResponse<PetUserFeedDetail>>

    /**
     * The request carries longitude and latitude next to the order id; onlyRefresh stays null
     * unless the caller sets it.
     */
    @POST
    fun userFundingOrderDetail(@Body request: UserFundingOrderDetailRequest): Call<HiResponse<PetUserFundingDetail>>

    /**
     * Both preload calls return a list of BlockRoomData; blockPreloadList and subscribePreloadList
     * differ only in their request type.
     */
    @POST
    fun blockPreloadList(@Body request: BlockPreloadListRequest): Call<HiResponse<List<BlockRoomData>>>

    @POST
    fun subscribePreloadList(@Body request: SubscribePreloadListRequest): Call<HiResponse<List<BlockRoomData>>>

    /**
     * Sends the same request type as subscribePreloadList.
     */
    @POST
    fun subscribePreloadListTest(@Body request: SubscribePreloadListRequest): Call<HiResponse<List<BlockRoomData>>>

    /**
     * The cat house detail, lite info, audio mute, subscribe and send message calls all return
     * HiResponse<Any>, which leaves the caller to interpret the payload.
     */
    @POST
    fun catHouseDetail(@Body request: CatHouseDetailRequest): Call<HiResponse<Any>>

    @POST
    fun catHouseLiteInfo(@Body request: CatHouseLiteInfoRequest): Call<HiResponse<Any>>

    @POST
    fun catHouseAudioMute(@Body request: CatHouseAudioMuteRequest): Call<HiResponse<Any>>

    @POST
    fun catHouseSubscribe(@Body request: CatHouseSubscribeRequest): Call<HiResponse<Any>>

    @POST
    fun catHouseSendMessage(@Body request: CatHouseSendMessageRequest): Call<HiResponse<Any>>

    /**
     * Unlike the other cat house calls, the stream link result is typed as a String.
     */
    @POST
    fun catHouseStreamLink(@Body request: CatHouseStreamLinkRequest): Call<HiResponse<String>>

    @POST
    fun blockRoomMessageList(@Body request: BlockRoomMessageListRequest): Call<HiResponse<BlockRoomMessageListResponse>>

    @MustLogin
    @POST
    fun petLiveUnReadMsgNumber(@Body request: PetLiveUnReadMsgNumberRequest): Call<HiResponse<PetLiveUnReadMsgNumberResponse>>

    @POST
    fun userCoinInfo(@Body request: UserCoinInfoRequest): Call<HiResponse<UserCoinInfo>>

    @MustLogin
    @POST
    fun userGlobalData(@Body request: UserGlobalDataRequest): Call<HiResponse<UserGlobalInfo>>

    /**
     * Returns a plain String payload, as catHouseStreamLink does.
     */
    @POST
    fun petCloseStockFood(@Body request: PetCloseStockFoodRequest): Call<HiResponse<String>>


    /**
     * The config payload is a java.util.HashMap from String keys to untyped values, so readers
     * must cast each entry.
     */
    @POST
    fun blockConfigData(@Body request: BlockConfigDataRequest): Call<HiResponse<HashMap<String,Any>>>

    @MustLogin
    @POST
    fun globalUserDetail(@Body request: GlobalUserDetailRequest): Call<HiResponse<Any>>

    /**
     * Reports watching with a ReportWatchedRequest; the payload is typed Any and is not
     * interpreted here.
     */
    @POST
    fun reportWatched(@Body request: ReportWatchedRequest): Call<HiResponse<Any>>
    
}
