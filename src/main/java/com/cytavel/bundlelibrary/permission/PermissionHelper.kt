/*
 * Requests runtime permissions through a consent popup and then AndPermission. requestWithPopup
 * filters out permissions already held and reports granted at once if none remain. Otherwise the
 * popup either starts the request (confirm) or reports denied (cancel). After a non-empty denial,
 * a rationale is shown and the result is decided by rechecking the actual permission state. The
 * listener is nullable, so callers may ignore any outcome.
 */
package com.cytavel.bundlelibrary.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.hello.pet.R
import com.yanzhenjie.permission.AndPermission

object PermissionHelper {
    fun requestLocationPermission(context: Context, permissionListener: OnPermissionListener?) {
        requestWithPopup(context, context.getString(R.string.permission_name_location_title),
                context.getString(R.string.permission_name_location_message), permissionListener,
                Manifest.permission.ACCESS_FINE_LOCATION)
    }

    fun requestStoragePermission(context: Context, permissionListener: OnPermissionListener?) {
        requestWithPopup(context, context.getString(R.string.permission_name_storage_title),
                context.getString(R.string.permission_name_storage_message), permissionListener,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun requestWithPopup(context: Context, popTitle: String, popContent: String, permissionListener: OnPermissionListener?, vararg permissions: String) {
        // Only permissions reported as DENIED are collected. With two permissions where one is
        // already held, only the other reaches the popup and the request.
        val notGrantedPermission = arrayListOf<String>()
        permissions.forEach {
            if (ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_DENIED) {
                notGrantedPermission.add(it)
            }
        }
        // Also reached when no permissions are passed, so an empty vararg counts as granted
        // without a popup.
        if (notGrantedPermission.isEmpty()) {
            permissionListener?.onPermissionGranted()
            return
        }
        PermissionGrantPopHelper.show(context, popTitle, popContent, object : PermissionGrantPopHelper.OnPermissionPopCallback {
            override fun onConfirm() {
                requestPermissions(
                        context,
                        notGrantedPermission,
                        onPermissionGranted = { permissionListener?.onPermissionGranted() },
                        onPermissionDenied = { permissionListener?.onPermissionDenied() }
                )
            }

            override fun onCancel() {
                permissionListener?.onPermissionDenied()
            }
        })

    }

    private fun requestPermissions(
            context: Context,
            permissionsList: ArrayList<String>,
            onPermissionGranted: () -> Unit,
            onPermissionDenied: () -> Unit
    ) {
        // The tracking calls below all use ids computed once from the requested list.
        val ids = permissionsList.permissionIds()
        AndPermission.with(context)
                .runtime()
                .permission(permissionsList.toTypedArray())
                .onGranted {
                    trackPermissionGranted(ids, true)
                    onPermissionGranted.invoke()
                }
                .onDenied { data ->
                    trackPermissionDenied(ids, permissionsList, data, true)
                    // An empty denied list is treated as granted
                    if (data.size > 0) {
                        // The block runs after the rationale, and the final answer comes from
                        // checkPermissions rather than from this denial.
                        PermissionRationaleHelper.showRationale(context, permissionsList) {
                            checkPermissions(context, permissionsList, onPermissionGranted,
                                    onPermissionDenied)
                        }
                    } else {
                        onPermissionGranted.invoke()
                    }
                }
                .rationale { _, permissions, executor ->
                    trackPermissionRationale(permissions, true)
                    // Continues the request right away instead of pausing for a separate prompt.
                    executor.execute()
                }.start()
    }

    /**
     * Decides from the current state after the rationale. It reports granted only if every listed
     * permission is held, and denied otherwise.
     */
    private fun checkPermissions(context: Context, permissionsList: ArrayList<String>, onPermissionGranted: () -> Unit, onPermissionDenied: () -> Unit) {
        if (AndPermission.hasPermissions(context, permissionsList.toTypedArray())) {
            onPermissionGranted.invoke()
            return
        }
        onPermissionDenied.invoke()
    }
}
