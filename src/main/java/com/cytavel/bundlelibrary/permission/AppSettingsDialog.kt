/*
 * Builds a settings prompt in two steps. The Builder collects the message and resource ids, and
 * build() fixes them into an AppSettingsDialog. showDialog then creates and shows a fresh
 * AlertDialog on each call, with the caller's button listeners.
 */
package com.cytavel.bundlelibrary.permission

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * Asks the user to allow denied permissions in the app's system settings.
 */
class AppSettingsDialog private constructor(
    private val context: Context,
    private val rationale: String?,
    private val titleRes: Int,
    private val positiveRes: Int,
    private val negativeRes: Int
) {

    /** Shows the dialog; the buttons run the given listeners. */
    fun showDialog(positive: DialogInterface.OnClickListener, negative: DialogInterface.OnClickListener): AlertDialog {
        // The dialog is not cancelable, so back and outside taps cannot close it; the user must
        // press one of the two buttons.
        return AlertDialog.Builder(context)
            .setTitle(titleRes)
            .setMessage(rationale)
            .setCancelable(false)
            .setPositiveButton(positiveRes, positive)
            .setNegativeButton(negativeRes, negative)
            .show()
    }

    class Builder(private val context: Context) {
        private var rationale: String? = null
        /**
         * Each resource id stays 0 unless its setter is called before build().
         */
        private var titleRes = 0
        private var positiveRes = 0
        private var negativeRes = 0

        fun setRationale(rationale: String?) = apply { this.rationale = rationale }

        fun setTitle(titleRes: Int) = apply { this.titleRes = titleRes }

        fun setPositiveButton(textRes: Int) = apply { this.positiveRes = textRes }

        fun setNegativeButton(textRes: Int) = apply { this.negativeRes = textRes }

        fun build() = AppSettingsDialog(context, rationale, titleRes, positiveRes, negativeRes)
    }
}
