/*
 * Suspend extensions on PetBlockDynamicViewModel that wrap the dynamic API. Each one builds its
 * request model from its arguments and sends it through the proxy from
 * PetBlockDynamicApiService.getService(). When the reply arrives, it calls the callback on the
 * caller's coroutine. The first two like and unlike a post and return its liker list. The last
 * three are the funding pay path: queryPayInfoRequest returns the tiers, createOrderRequest
 * returns a PetBlockCreateOrderResp, and that reply's tradeOrderId is what queryToPayOrderRequest
 * takes.
 */
package com.hello.pet.livefeed.repo.model

import com.cytavel.networking.http.core.await
import com.hello.pet.livefeed.repo.response.PetBlockApplyPayRequest
import com.hello.pet.livefeed.repo.response.PetBlockApplyPayResp
import com.hello.pet.livefeed.repo.response.PetBlockCancelFeedPreferRequest
import com.hello.pet.livefeed.repo.response.PetBlockCreateOrderRequest
import com.hello.pet.livefeed.repo.response.PetBlockCreateOrderResp
import com.hello.pet.livefeed.repo.response.PetBlockFeedPreferRequest
import com.hello.pet.livefeed.repo.response.PetBlockFeedStarEntity
import com.hello.pet.livefeed.repo.response.PetBlockToPayOrderRequest
import com.hello.pet.livefeed.repo.response.PetBlockToPayOrderResp
import com.hello.pet.livefeed.repo.service.PetBlockDynamicApiService

/*
 * The requests PetBlockDynamicViewModel launches in its main-thread scope: each awaits its call and
 * hands the success flag, the server's message and the data to the callback.
 */

internal suspend fun PetBlockDynamicViewModel.createFeedPreferRequest(
    postsId: String?, postsUserId: String?,
    callBack: (isSuccess: Boolean, msg: String?, data: List<PetBlockFeedStarEntity>?) -> Unit
) {
    // The liked post is named by its id and its author's id, and the reply's data is the post's
    // liker list.
    val resp = PetBlockDynamicApiService.getService().feedPrefer(PetBlockFeedPreferRequest(postsId, postsUserId)).await()
    callBack(resp.isSuccess, resp.msg, resp.data)
}

internal suspend fun PetBlockDynamicViewModel.cancelFeedPreferRequest(
    postsId: String?, postsUserId: String?,
    callBack: (isSuccess: Boolean, msg: String?, data: List<PetBlockFeedStarEntity>?) -> Unit
) {
    // Unliking sends the same pair of ids as liking; the callback receives the liker list the
    // server returns.
    val resp = PetBlockDynamicApiService.getService().cancelFeedPrefer(PetBlockCancelFeedPreferRequest(postsId, postsUserId)).await()
    callBack(resp.isSuccess, resp.msg, resp.data)
}

internal suspend fun PetBlockDynamicViewModel.queryPayInfoRequest(
    applyOrderId: String?, callBack: (isSuccess: Boolean, msg: String?, data: PetBlockApplyPayResp?) -> Unit
) {
    val resp = PetBlockDynamicApiService.getService().applyPay(PetBlockApplyPayRequest(applyOrderId)).await()
    callBack(resp.isSuccess, resp.msg, resp.data)
}

internal suspend fun PetBlockDynamicViewModel.createOrderRequest(
    applyOrderId: String?, paymoneykey: String?, paySkuName: String?, paymoneyValue: Double?, coinType: Int,
    callBack: (isSuccess: Boolean, msg: String?, data: PetBlockCreateOrderResp?) -> Unit
) {
    // Every argument is copied into the request in the same order as the parameters, and coinType
    // passes through unchanged.
    val resp = PetBlockDynamicApiService.getService().createOrder(
        PetBlockCreateOrderRequest(applyOrderId, paymoneykey, paySkuName, paymoneyValue, coinType)
    ).await()
    callBack(resp.isSuccess, resp.msg, resp.data)
}

internal suspend fun PetBlockDynamicViewModel.queryToPayOrderRequest(
    tradeOrderId: String?, callBack: (isSuccess: Boolean, msg: String?, data: PetBlockToPayOrderResp?) -> Unit
) {
    // Asks for the pay order of a trade made by createOrderRequest; the reply carries the pay
    // number, the price and the business type and scene.
    val resp = PetBlockDynamicApiService.getService().toPayOrder(PetBlockToPayOrderRequest(tradeOrderId)).await()
    callBack(resp.isSuccess, resp.msg, resp.data)
}
