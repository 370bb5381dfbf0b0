package com.cytavel.bifrost.services

import android.content.Intent

/**
 * Told the result of an H5 page opened for a result.
 */
fun interface ActivityResultCallback {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
