/*
 * Caches the notification switch, read off the main thread, and keeps a per-install flag in shared
 * preferences so the prompt appears at most once. loadNotice must finish before showNotice can do
 * anything.
 */
package com.pet.business.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import com.hello.pet.R
import com.cytavel.publicbundle.sp.SPHandle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The system notification switch: loadNotice reads whether the app may post notifications,
 * showNotice asks once (per install) to turn them on when they are off, and
 * openNotificationIfNeed opens the app's notification settings when they are off.
 */
object SystemNoticeHelperOld {
    private const val SP_NAME = "sp_system_notice"
    private const val KEY_ASKED = "notice_asked"

    /**
     * Null until loadNotice's IO read completes; it is written there and read by showNotice on
     * another thread.
     */
    @Volatile
    private var enabled: Boolean? = null

    @JvmStatic
    fun loadNotice(context: Context, scope: CoroutineScope) {
        val appContext = context.applicationContext
        scope.launch(Dispatchers.IO) {
            enabled = NotificationManagerCompat.from(appContext).areNotificationsEnabled()
        }
    }

    @JvmStatic
    fun showNotice(context: Context) {
        // Only a known false counts, so nothing shows while loading is still running or when
        // notifications are on. A non-Activity context or a finishing activity is also skipped.
        if (enabled != false || context !is Activity || context.isFinishing) return
        val sp = SPHandle.getInstance(context, SP_NAME)
        if (sp.getBoolean(KEY_ASKED, false)) return
        // Marked before the dialog shows, so a prompt that is dismissed or cancelled is still
        // never repeated.
        sp.putBoolean(KEY_ASKED, true)
        AlertDialog.Builder(context)
            .setMessage(R.string.business_notice_message)
            .setPositiveButton(R.string.business_notice_open) { _, _ -> openSettings(context) }
            .setNegativeButton(R.string.business_notice_later, null)
            .show()
    }

    @JvmStatic
    fun openNotificationIfNeed(activity: Activity) {
        // Reads the switch again here instead of using the cached value.
        if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            openSettings(activity)
        }
    }

    private fun openSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        context.startActivity(intent)
    }
}
