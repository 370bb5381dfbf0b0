/*
 * Gets camera permission for a face scan and reports the outcome through PermissionCallback.
 * request keeps only the PERMISSIONS not yet granted and reports allowed at once when none are
 * left. Otherwise it adds a PermissionFragment with no view to the FragmentActivity, hands it the
 * callback and has the fragment ask for the missing ones. The fragment hears the result, removes
 * itself and reports to the callback it was given.
 */
package com.cytavel.facebundle.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks for the camera before a face scan. Granted already: allowed at once. Otherwise the
 * activity asks the user; a context that can't ask counts as denied.
 */
class FaceAuthPermissionDelegate(private val context: Context, private val callback: PermissionCallback) {

    interface PermissionCallback {
        fun onUserAllowPermissions()

        fun onPermissionDenied()
    }

    fun request() {
        // Only ungranted permissions are asked for, so a partly granted set asks just for the
        // rest.
        val missing = PERMISSIONS.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback.onUserAllowPermissions()
            return
        }
        val activity = context as? FragmentActivity ?: run {
            callback.onPermissionDenied()
            return
        }
        val fragment = PermissionFragment()
        fragment.callback = callback
        // The commit is immediate, so the fragment is attached before requestPermissions is called
        // on it.
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
        @Suppress("DEPRECATION")
        fragment.requestPermissions(missing.toTypedArray(), REQUEST_CODE)
    }

    class PermissionFragment : Fragment() {
        var callback: PermissionCallback? = null

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // Results for any other request code are ignored and leave the fragment in place.
            if (requestCode != REQUEST_CODE) return
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            // An empty result, as from an interrupted request, counts as denied, as does any
            // single refusal.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                callback?.onUserAllowPermissions()
            } else {
                callback?.onPermissionDenied()
            }
        }
    }

    companion object {
        private const val TAG = "FaceAuthPermission"
        private const val REQUEST_CODE = 0x4641
        val PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    }
}
