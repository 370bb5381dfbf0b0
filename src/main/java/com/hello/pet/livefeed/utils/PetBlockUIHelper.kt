/*
 * Opens the pages a block leads to. Login checks and the user and cat-house pages go through
 * PetCircleUIHelper. The cat, application-list and funding-success pages are mini-program pages,
 * opened by WebStarter with a page path appended to MINI_PAGE.
 */
package com.hello.pet.livefeed.utils

import android.content.Context
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.pet.circle.main.PetCircleUIHelper

/** Where the block pages lead: login, user and cat-house pages, the funding pages. */
object PetBlockUIHelper {
    /**
     * The link ends with page=, so each path's own query is percent-encoded (%3D, %26) to stay
     * inside the page value.
     */
    private const val MINI_PAGE = "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page="

    /**
     * Looked up through the router on every read, and null when no account service is registered.
     */
    private val accountService: IAccountService?
        get() = HelloRouter.getService(IAccountService::class.java)

    /**
     * A missing service or a null login flag counts as logged out.
     */
    fun isLoggedIn(): Boolean = accountService?.isLogin == true

    /** Runs the action when logged in; otherwise opens login and leaves the action to the caller. */
    fun checkLoginThen(context: Context?, action: () -> Unit) = PetCircleUIHelper.requireLogin(context, action)

    fun openUserHome(context: Context, userId: String?) = PetCircleUIHelper.openUserCatHouse(context, userId)

    fun openCatHouse(context: Context, catHouseId: String) = PetCircleUIHelper.openCatHouseSecondFlow(context, catHouseId)

    fun openCatLabel(context: Context, catLabelId: String?, avatar: String?, name: String?, nickname: String?, createTime: String?) {
        WebStarter.from(context).setUrl("${MINI_PAGE}pages/cat/cat-detail/cat-detail?catLabelId%3D$catLabelId").start()
    }

    fun showMoreInfo(context: Context) {
        WebStarter.from(context).setUrl("${MINI_PAGE}pages/cathouse/cathouse-apply-list/cathouse-apply-list").start()
    }

    fun showPaySuccess(
        context: Context, applyOrderId: String?, name: String?, payPrice: String?, coinQuantity: String?,
        paySkuName: String?, isFunding: Boolean, extraInfo: String?
    ) {
        // The funding-success page gets the apply order, the price and the coin count in its
        // query.
        WebStarter.from(context).setUrl(
            "${MINI_PAGE}pages/cathouse/funding-success/funding-success?applyOrderId%3D$applyOrderId%26payPrice%3D$payPrice%26coin%3D$coinQuantity"
        ).start()
    }
}
