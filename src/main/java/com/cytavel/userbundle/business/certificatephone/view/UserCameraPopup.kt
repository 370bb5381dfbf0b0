/*
 * The chained setters store a title and listener; showPopupWindow reads them when it builds a new
 * Dialog on each call, so set them first. The album and camera rows close the dialog, then call
 * the listener; cancel only closes it. With no listener a choice just closes the sheet.
 */
package com.cytavel.userbundle.business.certificatephone.view

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.userbundle.business.certificatephone.listener.UserCameraPopListener

/**
 * A sheet at the bottom of the screen offering the album or the camera; a choice closes it.
 */
class UserCameraPopup(private val activity: Activity) {

    private var title: String? = null
    private var listener: UserCameraPopListener? = null

    fun setTitle(title: String?): UserCameraPopup {
        this.title = title
        return this
    }

    fun setUserCameraPopClickListener(listener: UserCameraPopListener?): UserCameraPopup {
        this.listener = listener
        return this
    }

    fun showPopupWindow() {
        val dialog = Dialog(activity)
        // Inflated without a parent, so the window's size is set below instead.
        val view = LayoutInflater.from(activity).inflate(R.layout.user_camera_popup, null)
        // A null title leaves the title view empty.
        view.findViewById<TextView>(R.id.tv_camera_pop_title).text = title
        view.findViewById<TextView>(R.id.tv_camera_pop_album).setOnClickListener {
            // The dialog is dismissed before the listener runs, so the listener can open a camera
            // or album screen without the sheet still showing.
            dialog.dismiss()
            listener?.onAlbumClick()
        }
        view.findViewById<TextView>(R.id.tv_camera_pop_camera).setOnClickListener {
            dialog.dismiss()
            listener?.onCameraClick()
        }
        view.findViewById<TextView>(R.id.tv_camera_pop_cancel).setOnClickListener { dialog.dismiss() }
        dialog.setContentView(view)
        dialog.window?.setGravity(Gravity.BOTTOM)
        // Full screen width, height of the content, anchored by the gravity above to the bottom
        // edge.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
    }
}
