/*
 * Manages two loading dialogs, a plain one and a horizontal one with text, each in its own field
 * so that each show/dismiss pair works on its own dialog. Each show call builds a new dialog,
 * blocks dismissal by outside touch, and displays it only when the context is an Activity that is
 * neither finishing nor destroyed. Dismiss acts only on a dialog that is currently showing, and it
 * prints any exception rather than throwing it.
 */
package com.cytavel.allpay.paycomponent.dialog

import android.app.Activity
import android.content.Context
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.app.dialog.HMUILoadingDialogHorizontal

class PayLoading(val context: Context) {

    private var loadingDialog: HMUILoadingDialog? = null // 普通loading

    private var horizontalLoadingDialog: HMUILoadingDialogHorizontal? = null // 横向样式的loading

    /**
     * The cancel flag controls back-key cancelling only. With a non-Activity context the dialog is
     * built but never shown.
     */
    fun showHorizontalLoading(text: String, cancel: Boolean = true) {
        horizontalLoadingDialog = HMUILoadingDialogHorizontal
            .Builder(context)
            .apply { setText(text) }
            .create()
        horizontalLoadingDialog?.setCanceledOnTouchOutside(false)
        horizontalLoadingDialog?.setCancelable(cancel)
        if (context is Activity &&
            !context.isFinishing && !context.isDestroyed
        ) {
            horizontalLoadingDialog?.show()
        }
    }

    fun showLoading(cancel: Boolean = true) {
        loadingDialog = HMUILoadingDialog.Builder(context).apply { setText("") }.create()
        loadingDialog?.setCanceledOnTouchOutside(false)
        loadingDialog?.setCancelable(cancel)
        if (context is Activity && !context.isFinishing && !context.isDestroyed) {
            loadingDialog?.show()
        }

    }

    fun dismissLoading() {
        // This guard makes dismissing before any show, or dismissing twice, do nothing.
        if (loadingDialog != null && loadingDialog?.isShowing == true) {
            try {
                loadingDialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun dismissHorizontalLoading() {
        if (horizontalLoadingDialog != null && horizontalLoadingDialog?.isShowing == true) {
            try {
                horizontalLoadingDialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
