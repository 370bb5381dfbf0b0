/*
 * Checks the name, then the number, and sends both with the reasons and card choice that init
 * stored, as one save-refund request. On success it hides the loading state, shows a saved message
 * and closes the screen.
 */
package com.cytavel.userbundle.business.deposit.accountnumber.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.easyHttp.EasyMustLoginApiCallback
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.userbundle.net.SaveRefundAccountRequest
import com.cytavel.userbundle.net.UserNetClient
import com.hello.pet.R

/**
 * Both fields must be filled; the refund reasons and card choice given at init go with them.
 * A saved account closes the screen.
 */
class AccountNumberPresenterImpl(context: Context, private val view: AccountNumberPresenter.View) :
    AbstractPresenter(context, view), AccountNumberPresenter {

    /**
     * Null until init runs, and sent as it stands.
     */
    private var reasons: List<String>? = null
    private var canGetCard = false

    override fun init(reasons: List<String>?, canGetCard: Boolean) {
        this.reasons = reasons
        this.canGetCard = canGetCard
    }

    override fun submit(name: String, number: String) {
        // isBlank also refuses a name of spaces only. The name is checked first, so with both
        // fields empty only the name error shows.
        if (name.isBlank()) {
            view.showError(context.getString(R.string.user_account_name_empty))
            return
        }
        if (number.isBlank()) {
            view.showError(context.getString(R.string.user_account_number_empty))
            return
        }
        view.showLoading()
        // Name and number go out as given, untrimmed.
        UserNetClient.request(coroutine, UserNetClient.getService().saveRefundAccount(SaveRefundAccountRequest(name, number, reasons, canGetCard)),
            object : EasyMustLoginApiCallback<Any>(context) {
                override fun onApiSuccess(result: Any?) {
                    view.hideLoading()
                    view.showMessage(context.getString(R.string.user_account_saved))
                    view.finish()
                }

                // UserNetClient.request checks this before any callback, so a destroyed presenter
                // gets no result.
                override fun isDestroy(): Boolean = this@AccountNumberPresenterImpl.isDestroy
            })
    }
}
