/*
 * Shows an explanation dialog with continue and not-now buttons and reports the choice through the
 * callback. It makes no system permission request itself; that is left to the caller.
 */
package com.cytavel.bundlelibrary.permission

import android.content.Context
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.hello.pet.R

/**
 * Explains why a permission is wanted before the system asks for it.
 */
object PermissionGrantPopHelper {
    fun show(context: Context, title: String, content: String, callback: OnPermissionPopCallback) {
        // Outside taps and cancel are both turned off, so the callback hears the choice through
        // the buttons rather than a silent cancel.
        EasyBikeDialog.Builder(context)
            .setTitle(title)
            .setMessage(content)
            .setCanceledOnTouchOutside(false)
            .setPositiveButton(context.getString(R.string.bl_permission_go_on)) { _, _ -> callback.onConfirm() }
            .setNegativeButton(context.getString(R.string.bl_permission_not_now)) { _, _ -> callback.onCancel() }
            .build()
            .apply { setCancelable(false) }
            .show()
    }

    interface OnPermissionPopCallback {
        fun onConfirm()

        fun onCancel()
    }
}
