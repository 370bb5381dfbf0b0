package com.cytavel.userbundle.business.deleteaccount.rule.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity
import com.hello.pet.R

/**
 * The user account goes on to the mobile and code check; this app keeps no hitch (driver)
 * account, so choosing that one only says so.
 */
class DeleteAccountSelectPreSenterImpl(context: Context, private val view: DeleteAccountSelectPresenter.View) :
    AbstractPresenter(context, view), DeleteAccountSelectPresenter {

    override fun deleteHitchAccount() {
        view.showMessage(context.getString(R.string.user_delete_account_no_hitch))
    }

    override fun deleteUserAccount() {
        DeleteAccountActivity.start(context)
    }
}
