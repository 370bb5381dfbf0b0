/*
 * checkInit asks the gateway for the cancellation pre-check through UserNetClient on the
 * presenter's coroutine, with a callback that needs login, and shows the returned submit hint on
 * the view. toDeleteAccount starts DeleteAccountSelectActivity from the presenter's context.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.easyHttp.EasyMustLoginApiCallback
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountSelectActivity
import com.cytavel.userbundle.net.CancellationCheckInitRequest
import com.cytavel.userbundle.net.CancellationCheckInitResult
import com.cytavel.userbundle.net.UserNetClient

/**
 * The submit hint comes from the gateway; going on opens the choice of the account to delete.
 */
class DeleteAccountCheckInitPresenterImpl(context: Context, private val view: DeleteAccountCheckInitPresenter.View) :
    AbstractPresenter(context, view), DeleteAccountCheckInitPresenter {

    override fun checkInit() {
        UserNetClient.request(coroutine, UserNetClient.getService().cancellationCheckInit(CancellationCheckInitRequest()),
            object : EasyMustLoginApiCallback<CancellationCheckInitResult>(context) {
                override fun onApiSuccess(result: CancellationCheckInitResult?) {
                    // A null result or a missing hint shows an empty hint rather than leaving the
                    // old one.
                    view.setSubmitHint(result?.submitHint ?: "")
                }

                // Gives the callback the presenter's destroyed state.
                override fun isDestroy(): Boolean = this@DeleteAccountCheckInitPresenterImpl.isDestroy
            })
    }

    override fun toDeleteAccount() {
        // A plain Intent with no flags, started from the context given to the presenter.
        context.startActivity(Intent(context, DeleteAccountSelectActivity::class.java))
    }
}
