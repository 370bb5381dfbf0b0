package com.cytavel.userbundle.business.certificatephone.listener

/**
 * The choice made in UserCameraPopup.
 */
interface UserCameraPopListener {
    fun onAlbumClick()

    fun onCameraClick()
}
