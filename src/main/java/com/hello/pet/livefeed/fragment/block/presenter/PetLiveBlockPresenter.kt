/*
 * Decides which prompt a cat house block shows, based on the login state and the block's cat house
 * detail. The prompts are ranked: the login-or-coin prompt suppresses the other three, and the
 * empty-plate prompt suppresses the stock-foods one. The account service is looked up through the
 * router once, on first use.
 */
package com.hello.pet.livefeed.fragment.block.presenter

import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.pet.config.PetConfigInstance

class PetLiveBlockPresenter {

    private val accountService: IAccountService? by lazy {
        HelloRouter.getService(IAccountService::class.java)
    }

    // True when the user is not logged in, or has no fed cat house yet but enough coins
    fun needsLoginOrCoinPrompt(data: BlockRoomData?): Boolean {
        val liteInfo = data?.catHouseDetail?.liteInfo
        // A missing account service counts the same as being logged out.
        return if (accountService == null || accountService?.isLogin == false) {
            true
        } else {
            // Example: no fed house and 10 coins gives true; 9 coins, or a null liteInfo, gives
            // false.
            liteInfo != null
                && (liteInfo.feedCatHouseNumber == 0 && liteInfo.catCoin >= 10)
        }
    }

    fun shouldShowEmptyPlatePrompt(data: BlockRoomData?): Boolean {
        return !needsLoginOrCoinPrompt(data)
            && data?.catHouseDetail?.isPromptEmptyPlate == true
    }

    fun shouldShowStockFoodsPrompt(data: BlockRoomData?): Boolean {
        return !needsLoginOrCoinPrompt(data)
            && !shouldShowEmptyPlatePrompt(data)
            && data?.catHouseDetail?.liteInfo?.stockFoodsFlag == 1
    }

    fun shouldShowSubscribePrompt(data: BlockRoomData?): Boolean {
        return (accountService != null
            && accountService?.isLogin == true)
            && PetConfigInstance.isSubscribeHidden() == false
            && data?.catHouseDetail?.liteInfo?.userSubsCount == 0
            && !needsLoginOrCoinPrompt(data)
    }
}
