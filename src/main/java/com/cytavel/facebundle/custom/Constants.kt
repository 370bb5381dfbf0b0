package com.cytavel.facebundle.custom

import android.Manifest

object Constants {
    /** What a face scan needs. */
    fun requiredPermissions(): Array<String> = arrayOf(Manifest.permission.CAMERA)
}
