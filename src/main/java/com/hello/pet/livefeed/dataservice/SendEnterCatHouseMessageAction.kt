/*
 * Sends a type 4 message for a cat house with a synchronous call, then runs the callback and logs
 * the outcome.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.cytavel.publicbundle.logger.Logger

private class SendEnterCatHouseMessageAction(
    private val houseId: String,
    private val service: BlockDataMainService,
    private val callback: () -> Unit,
    private val name: String,
) : () -> Unit {
    override fun invoke() {
        // The request carries the service's current userId and deviceId.
        // messageResult.isSuccessful is only logged and is never passed to the callback.
        try {
            val sendMessageRequest =
                CatHouseSendMessageRequest(houseId, 4)
                    .apply {
                        userId = service.userId
                        deviceId = service.deviceId
                    }
            // execute() blocks the calling thread until the response arrives or an exception is
            // thrown. Any exception goes to the catch below.
            val messageResult =
                service.liveFeedService.catHouseSendMessage(sendMessageRequest)
                    .execute()
            // The callback runs whatever the HTTP status, and after an exception too.
            callback.invoke()
            Logger.log(
                BlockDataMainService.TAG,
                "sendEnterCatHouseMessage success = $houseId, name = $name ，type = ${service.serviceType}, ${messageResult.isSuccessful}, ${service.userId} ${service.deviceId}"
            )
        } catch (e: java.lang.Exception) {
            // failures are logged
            Logger.log(
                BlockDataMainService.TAG,
                "sendEnterCatHouseMessage failed = $houseId, name = $name ，type = ${service.serviceType}, $e"
            )
            callback.invoke()
        }
    }

}
