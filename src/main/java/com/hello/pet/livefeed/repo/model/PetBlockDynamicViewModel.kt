/*
 * Holds the network calls behind a block's dynamic feed and its payment flow. Each public method
 * launches a coroutine on one lazily created scope and awaits an HTTP call. Most methods return
 * the result through a callback. The feed list is instead published to blockDynamicResponse, with
 * paging kept in curPage and maxPage. onCleared cancels the scope, which stops every request still
 * in flight.
 */
package com.hello.pet.livefeed.repo.model

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.hello.pet.livefeed.dataservice.model.PetUserFundingDetail
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.UserFundingOrderDetailRequest
import com.hello.pet.livefeed.repo.response.PetBlockApplyPayResp
import com.hello.pet.livefeed.repo.response.PetBlockCreateOrderResp
import com.hello.pet.livefeed.repo.response.PetBlockFeedListRequest
import com.hello.pet.livefeed.repo.response.PetBlockFeedListResp
import com.hello.pet.livefeed.repo.response.PetBlockFeedStarEntity
import com.hello.pet.livefeed.repo.response.PetBlockToPayOrderResp
import com.hello.pet.livefeed.repo.service.PetBlockDynamicApiService
import com.hello.pet.livefeed.utils.PetBlockUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.await

import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PetBlockDynamicViewModel: ViewModel() {

    val TAG = "PetBlockPicViewModel"
    /**
     * Built on first access; onCleared also touches it, so it is created there if no request ever
     * ran.
     */
    private val coroutine: CoroutineSupport by lazy {
        com.cytavel.bundlelibrary.coroutine.createCoroutineSupport()
    }

    val blockDynamicResponse = MutableLiveData<PetBlockFeedListResp>()
    /**
     * Both page fields change only after a successful feed list load; a response without page info
     * resets them to 0.
     */
    var curPage : Int = 0
    var maxPage : Int = 0

    fun   queryFundingData(blockId: String,
                                  callBack: (isSuccess: Boolean, msg: String?, data: PetUserFundingDetail?) -> Unit) {
        coroutine.launch {
            val call = PetLiveFeedNetClient.getService().userFundingOrderDetail(
                UserFundingOrderDetailRequest(blockId)
            )
            val resp= call.await()
            // Skips the callback when the scope was cancelled during the request, so a cleared
            // ViewModel delivers nothing.
            if (isActive)
                callBack(resp.isSuccess, resp.msg, resp.data)
        }
    }

    /**
     * Requests one page of 20 posts for the current city code; a failed response leaves the
     * LiveData and the paging fields unchanged.
     */
    fun loadListData(context: Context,page:Int){
        coroutine.launch {
            val call = PetBlockDynamicApiService.getService().feedList(
                PetBlockFeedListRequest(
                    PetBlockUtils.getCityCode(context),
                    page,
                    20)
            )
            val result = call.await()
            if(result.isSuccess){
                // Example: page info with pages 5 and curPage 2 sets maxPage to 5 and curPage to
                // 2.
                maxPage = result.data?.page?.pages?:0
                curPage = result.data?.page?.curPage?:0
                // Assigning value, instead of calling postValue, must happen on the main thread.
                blockDynamicResponse.value = result.data
            }
        }
    }

    /**
     * This method and the prefer, pay and order methods below only launch a coroutine; the
     * matching ...Request function makes the request and calls the callback.
     */
    fun createFeedPrefer(
        postsId: String?,
        postsUserId: String?,
        callBack: (isSuccess: Boolean, msg: String?, data: List<PetBlockFeedStarEntity>?) -> Unit
    ) {
        coroutine.launch {
            createFeedPreferRequest(postsId, postsUserId, callBack)
        }
    }

    fun cancelFeedPrefer(
        postsId: String?,
        postsUserId: String?,
        callBack: (isSuccess: Boolean, msg: String?, data: List<PetBlockFeedStarEntity>?) -> Unit
    ) {
        coroutine.launch {
            cancelFeedPreferRequest(postsId, postsUserId, callBack)
        }
    }

    fun queryPayInfo(
        applyOrderId: String?, callBack: (isSuccess: Boolean, msg: String?, data: PetBlockApplyPayResp?) -> Unit
    ) {
        coroutine.launch {
            queryPayInfoRequest(applyOrderId, callBack)
        }
    }

    fun createOrder(
        applyOrderId: String?,
        paymoneykey: String?,
        paySkuName: String?,
        paymoneyValue: Double?,
        coinType: Int,
        callBack: (isSuccess: Boolean, msg: String?, data: PetBlockCreateOrderResp?) -> Unit
    ) {
        coroutine.launch {
            createOrderRequest(applyOrderId, paymoneykey, paySkuName, paymoneyValue, coinType, callBack)
        }
    }

    fun queryToPayOrder(
        tradeOrderId: String?, callBack: (isSuccess: Boolean, msg: String?, data: PetBlockToPayOrderResp?) -> Unit
    ) {
        coroutine.launch {
            queryToPayOrderRequest(tradeOrderId, callBack)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the context's job cancels every coroutine launched from it.
        coroutine.coroutineContext.cancel()
    }

    companion object
}
