/*
 * Presenter of the account deletion check screen: it validates input, then calls UserNetClient
 * with the presenter's coroutine and a callback tied to the presenter's lifetime. sendCode starts
 * the view's countdown before the SMS request and stops it only on failure. deleteAccount shows
 * loading and sends the mobile number, code and voluntaryWaiver. On success it runs the logout
 * command, notifies account observers, opens the success page and finishes the view.
 */
package com.cytavel.userbundle.business.deleteaccount.check.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.easyHttp.EasyApiCallback
import com.cytavel.bundlelibrary.business.easyHttp.EasyMustLoginApiCallback
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.deleteaccount.success.DeleteAccountSuccessActivity
import com.cytavel.userbundle.net.CancellationRequest
import com.cytavel.userbundle.net.SendSmsCodeRequest
import com.cytavel.userbundle.net.UserNetClient
import com.hello.pet.R

/**
 * The mobile number must be 11 digits and the code not empty before anything is sent. A deleted
 * account ends the local session, observers hear of the logout, and the success page opens.
 */
class DeleteAccountPresenterImpl(context: Context, private val view: DeleteAccountPresenter.View,
                                 private val voluntaryWaiver: Boolean) :
    AbstractPresenter(context, view), DeleteAccountPresenter {

    override fun sendCode(mobile: String?) {
        if (!isMobile(mobile)) {
            view.showError(context.getString(R.string.user_mobile_invalid))
            return
        }
        // The countdown starts before any reply; a success leaves it running.
        view.startCountDown()
        UserNetClient.request(coroutine, UserNetClient.getService().sendSmsCode(SendSmsCodeRequest(mobile)),
            object : EasyApiCallback<Any>(context) {
                override fun onApiSuccess(result: Any?) {
                }

                override fun onFailed(errCode: Int, msg: String) {
                    // The base failure handling runs first, then the countdown stops.
                    super.onFailed(errCode, msg)
                    view.stopCountDown()
                }

                // Gives the callback the presenter's destroyed state.
                override fun isDestroy(): Boolean = this@DeleteAccountPresenterImpl.isDestroy
            })
    }

    override fun deleteAccount(mobile: String?, code: String?) {
        if (!isMobile(mobile)) {
            view.showError(context.getString(R.string.user_mobile_invalid))
            return
        }
        // A null or empty code is rejected before any request.
        if (code.isNullOrEmpty()) {
            view.showError(context.getString(R.string.user_code_empty))
            return
        }
        view.showLoading()
        // voluntaryWaiver, fixed at construction, goes with every deletion request.
        UserNetClient.request(coroutine, UserNetClient.getService().cancellation(CancellationRequest(mobile, code, voluntaryWaiver)),
            object : EasyMustLoginApiCallback<Any>(context) {
                override fun onApiSuccess(result: Any?) {
                    view.hideLoading()
                    // The local session ends first; then observers hear of the logout, the success
                    // page opens and the current screen closes.
                    LogoutCommandImpl(context, null).execute()
                    HelloRouter.getService(IAccountService::class.java)?.notifyLogout()
                    DeleteAccountSuccessActivity.start(context)
                    view.finish()
                }

                // Gives the callback the presenter's destroyed state.
                override fun isDestroy(): Boolean = this@DeleteAccountPresenterImpl.isDestroy
            })
    }

    /**
     * Eleven digits and nothing else: "13800138000" passes, while null, "1380013800" (ten) or
     * "138-0013800" fail.
     */
    private fun isMobile(mobile: String?): Boolean = mobile != null && mobile.length == 11 && mobile.all { it.isDigit() }
}
