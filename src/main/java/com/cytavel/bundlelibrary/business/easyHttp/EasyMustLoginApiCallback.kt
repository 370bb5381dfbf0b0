/*
 * Handles cancellation and failure the same way as EasyApiCallback, and adds handling for a
 * not-logged-in or invalid-token error. That path shows an error and runs a logout command with
 * this object as its callback. When the logout finishes, it starts the login activity in a fresh
 * task. Every step is skipped while isDestroy() is true.
 */
package com.cytavel.bundlelibrary.business.easyHttp

import android.content.Context
import android.content.Intent
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.command.MustLoginApiCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.bundlelibrary.util.SysUtils

abstract class EasyMustLoginApiCallback<Result>(val context: Context) : MustLoginApiCallback<Result>, LogoutCommand.Callback {

    override fun onCanceled() {
        runIfAlive {
            if (context is LoadingView) {
                context.hideLoading()
            }
        }
    }

    override fun onFailed(errCode: Int, msg: String) {
        runIfAlive {
            (context as? LoadingView)?.hideLoading()
            SysUtils.showMessage(context, msg)
        }
    }

    override fun notLoginOrTokenInvalidError() {
        runIfAlive {
            (context as? ErrorMessageView)?.showError(context.getString(R.string.user_not_login))
            // This object is the LogoutCommand.Callback handed to the command, and its
            // onLogoutFinish below opens the login screen.
            LogoutCommandImpl(context, this).execute()
        }
    }

    override fun onLogoutFinish() {
        runIfAlive {
            (context as? LoadingView)?.hideLoading()
            val intent = Intent().apply {
                // The activity is named by a string, so a renamed class fails only at run time.
                setClassName(context, "com.cytavel.userbundle.business.login.LoginActivity")
                putExtra("isFromTokenInValid", true)
                // NEW_TASK is needed when starting from a non-Activity context, and CLEAR_TASK
                // drops the existing back stack behind the login screen.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            context.startActivity(intent)
        }
    }

    private fun runIfAlive(function: () -> Unit) {
        if (!isDestroy()) {
            function.invoke()
        }
    }
}
