/*
 * A null or empty code shows an error and sends nothing. Any other code goes to loginByCode with
 * the phone given to the constructor. A success stores the session, opens the home page and closes
 * this screen. A failure clears the input so the user can type again. resendVerificationCode
 * starts the view's countdown only once the gateway accepts the request.
 */
package com.cytavel.userbundle.business.login.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.easyHttp.EasyApiCallback
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.userbundle.business.login.UserSession
import com.cytavel.userbundle.net.LoginByCodeRequest
import com.cytavel.userbundle.net.LoginResult
import com.cytavel.userbundle.net.SendSmsCodeRequest
import com.cytavel.userbundle.net.UserNetClient
import com.hello.pet.R

/**
 * An empty code is refused here; any other code goes to the gateway, and a refused one clears the
 * input so the user can type again. The right code stores the session and opens the home page.
 */
class VerificationCodePresenterImpl(context: Context, private val view: VerificationCodePresenter.View,
                                    private val phone: String, private val from: Int) :
    AbstractPresenter(context, view), VerificationCodePresenter {

    override fun onCodeInputFinished(code: String?, encryptUid: String?, helloMobile: String?, aliMobile: String?, from: Int) {
        // Only null or "" is refused here; a code of spaces still goes to the gateway.
        if (code.isNullOrEmpty()) {
            view.showError(context.getString(R.string.user_code_empty))
            return
        }
        view.showLoading()
        UserNetClient.request(coroutine, UserNetClient.getService().loginByCode(LoginByCodeRequest(phone, code)),
            object : EasyApiCallback<LoginResult>(context) {
                override fun onApiSuccess(result: LoginResult?) {
                    view.hideLoading()
                    // The session (user, token) is stored before the home page opens, so Fetch
                    // already holds the token when it starts.
                    UserSession.login(result!!)
                    UserSession.openHome(context)
                    view.finish()
                }

                override fun onFailed(errCode: Int, msg: String) {
                    // Keeps the base failure handling, then clears the code so a wrong one doesn't
                    // stay in the field.
                    super.onFailed(errCode, msg)
                    view.clearInput()
                }

                override fun isDestroy(): Boolean = this@VerificationCodePresenterImpl.isDestroy
            })
    }

    override fun resendVerificationCode() {
        UserNetClient.request(coroutine, UserNetClient.getService().sendSmsCode(SendSmsCodeRequest(phone)),
            object : EasyApiCallback<Any>(context) {
                override fun onApiSuccess(result: Any?) {
                    // A failed resend leaves the countdown as it is.
                    view.startCountdown()
                }

                override fun isDestroy(): Boolean = this@VerificationCodePresenterImpl.isDestroy
            })
    }
}
