package com.cytavel.bundlelibrary.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.hello.pet.R

/**
 * Tells the user that permissions were denied and offers the app's system settings page; once
 * the dialog is closed either way, onClosed runs so the caller can check again.
 */
object PermissionRationaleHelper {
    fun showRationale(context: Context, permissions: List<String>, onClosed: () -> Unit) {
        val dialog = EasyBikeDialog.Builder(context)
            .setTitle(context.getString(R.string.bl_permission_denied_title))
            .setMessage(context.getString(R.string.bl_permission_denied_message, permissions.joinToString("\n")))
            .setCanceledOnTouchOutside(false)
            .setPositiveButton(context.getString(R.string.bl_permission_settings)) { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            .setNegativeButton(context.getString(R.string.bl_permission_not_now), null)
            .build()
        dialog.setOnDismissListener { onClosed() }
        dialog.show()
    }
}
