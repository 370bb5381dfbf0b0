package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * Told of the home page's location and phone state permission results.
 */
interface IHomepagePermissionService {
    fun onLocationPermissionAllowed(context: Context?)

    fun onLocationPermissionDenied(context: Context?)

    fun onPhoneStatePermissionAllowed(context: Context?)

    fun onPhoneStatePermissionDenied(context: Context?)
}
