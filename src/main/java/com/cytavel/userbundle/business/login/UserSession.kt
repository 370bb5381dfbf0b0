package com.cytavel.userbundle.business.login

import android.content.Context
import com.alipay.mobile.common.logging.api.LoggerFactory
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.Fetch
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.net.LoginResult

/**
 * The logged-in user's session: stored on login (user and token), told to the account service's
 * observers; the home page opens on top of a cleared task.
 */
object UserSession {
    fun login(result: LoginResult) {
        val user = DBAccessor.getInstance().getUserAccessor()
        user.setUserId(result.userId)
        user.setUserGuid(result.userGuid)
        user.setMobile(result.mobile)
        user.setToken(result.token)
        Fetch.setToken(result.token)
        LoggerFactory.getLogContext().userId = result.userId
        HelloRouter.getService(IAccountService::class.java)?.notifyLoginSuccess()
    }

    fun openHome(context: Context) {
        HelloRouter.build(context, "/app/home")
            .putExtra("bottomTab", "petMe")
            .start()
    }
}
