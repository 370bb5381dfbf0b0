/*
 * Gives face pages a camera-permission request and its outcome. requestRequiredPermissions asks
 * for the Constants list under a private request code. The result handler sends an empty answer to
 * onSkipped and any refusal to onPermissionDenied, and subclasses decide what those mean.
 * showPermissionDeniedDialog offers one ending, which closes the page.
 */
package com.cytavel.facebundle.custom

import android.content.pm.PackageManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.hello.pet.R

/**
 * Base of the face pages: asks for what a scan needs and reports the answer.
 */
abstract class BaseFaceAct : AppCompatActivity() {

    /** The user closed the request without answering. */
    abstract fun onSkipped()

    abstract fun onPermissionDenied()

    /**
     * all() on an empty array is true, so an empty list counts as granted.
     */
    fun hasPermissions(permissions: Array<String>): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }

    fun requestRequiredPermissions() {
        ActivityCompat.requestPermissions(this, Constants.requiredPermissions(), REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for other request codes are left to the rest of the class hierarchy.
        if (requestCode != REQUEST_CODE) return
        when {
            grantResults.isEmpty() -> onSkipped()
            // A full grant calls neither hook, so a page can learn of it only by checking
            // hasPermissions.
            grantResults.any { it != PackageManager.PERMISSION_GRANTED } -> onPermissionDenied()
        }
    }

    fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showPermissionDeniedDialog() {
        // The dialog can't be cancelled, so OK is the only way out, and it finishes the activity.
        AlertDialog.Builder(this)
            .setMessage(R.string.hello_permission_camera_tips)
            .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
            .setCancelable(false)
            .show()
    }

    companion object {
        private const val REQUEST_CODE = 0x4642
    }
}
