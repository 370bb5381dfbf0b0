/*
 * Collects the circle screens' navigation entry points in one singleton: the publish page, image
 * preview, full-screen video, unread messages and cat-house pages, plus the bottom-tab badge.
 * Publishing goes through requireLogin, which runs the action only for a logged-in account and
 * otherwise starts login when it has a context. The account service is looked up lazily once and
 * then reused. The AtomicBoolean flag starts true and is only handed out here, never changed.
 */
package com.pet.circle.main

import android.content.Context
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.platform.service.bottomtab.BottomDotStyle
import com.cytavel.platform.service.bottomtab.IBottomTabService
import com.cytavel.router.HelloRouter
import com.pet.circle.main.entity.PetCircleFeedPictureEntity
import com.sankuai.waimai.router.Router
import java.util.concurrent.atomic.AtomicBoolean

object PetCircleUIHelper {
    /**
     * Resolved on first access and cached by lazy. If it is null, requireLogin neither runs the
     * action nor starts login.
     */
    private val accountService : IAccountService? by lazy {
        HelloRouter.a(IAccountService::class.java)
    }

    private val enabledFlag = AtomicBoolean(true)

    /**
     * Returns the same instance each time, so all callers share one flag that is safe to flip
     * across threads.
     */
    fun getEnabledFlag(): AtomicBoolean{
        return enabledFlag
    }


    fun jumpPublishPostsPage(context: Context) {
        requireLogin(context) {
            Router.startUri(context, "petapp://app.example/pet/publish")
        }
    }

    fun openPreviewImages(context: Context, index: Int, picture: List<PetCircleFeedPictureEntity>) {
        PetCirclePreImageActivity.start(context, index, picture)
    }

    fun openVideo(context: Context, url: String) {
        PetCircleVideoActivity.start(context, url)
    }

    /**
     * The action runs immediately and only when logged in. It is not kept to run after a later
     * login, and a null context with no login does nothing.
     */
    fun requireLogin(context: Context?, action:()->Unit) {
        if (accountService?.isLogin == true) {
            action()
        } else if (context != null) {
            accountService?.startLogin(context)
        }
    }

    fun showUnreadBadge() {
        HelloRouter.a(IBottomTabService::class.java)?.showMsgNumberByTag("petCircle", 0, BottomDotStyle.NUMBER);
    }

    fun openUnreadMessages(context: Context) {
        WebStarter.a(context)
            .a("petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/interaction/unread-message/unread-message")
            .e()
    }

    fun openCatHouseSecondFlow(context: Context, catHouseId:String) {
        HelloRouter.c(context,"/pet/secondflow")
            .a("cathouseId", catHouseId)
            .a();
    }

    fun openUserCatHouse(context: Context, userId:String?) {
        // userId goes into an already-encoded query value unchanged, and Kotlin string templates
        // turn a null userId into the text null.
        val url="petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/user/app-my-cat/app-my-cat?otherUserId%3D${userId}"
        WebStarter.a(context)
                .a(url)
                .e();
    }
}
