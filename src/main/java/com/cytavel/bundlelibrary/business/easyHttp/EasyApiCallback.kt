/*
 * Base callback for API calls whose context may be a loading view: cancellation hides the loading
 * view, and failure also shows the error message. Each step runs only while isDestroy() returns
 * false.
 */
package com.cytavel.bundlelibrary.business.easyHttp

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.util.SysUtils
import com.cytavel.corebundle.net.command.inter.ApiCallback

abstract class EasyApiCallback<Result>(val context: Context) : ApiCallback<Result> {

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

    /**
     * Gates every UI step here, so nothing touches the context once isDestroy() is true.
     */
    private fun runIfAlive(function: () -> Unit) {
        if (!isDestroy()) {
            function.invoke()
        }
    }


}
