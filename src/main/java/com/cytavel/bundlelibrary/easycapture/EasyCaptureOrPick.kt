package com.cytavel.bundlelibrary.easycapture

import android.app.Activity
import android.content.Intent
import com.cytavel.bundlelibrary.util.GetImagePathUtil

/**
 * Takes the result of a photo capture or album pick made with its request code and hands the
 * image's path to the listener.
 */
class EasyCaptureOrPick(
    private val activity: Activity,
    private val requestCode: Int,
    private val listener: (path: String?) -> Unit
) {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK) {
            return
        }
        listener(GetImagePathUtil.getImagePath(activity, data?.data))
    }
}
