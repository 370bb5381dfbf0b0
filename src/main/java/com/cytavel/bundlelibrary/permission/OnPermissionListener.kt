/*
 * Reports the outcome of a permission request.
 */
package com.cytavel.bundlelibrary.permission

interface OnPermissionListener {
    fun onPermissionGranted()

    fun onPermissionDenied()
}
