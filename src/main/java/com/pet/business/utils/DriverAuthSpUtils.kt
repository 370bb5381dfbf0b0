package com.pet.business.utils

import android.content.Context
import com.cytavel.publicbundle.sp.SPHandle

/**
 * The values H5 pages keep in the app (getStorageValue / setStorageValue).
 */
object DriverAuthSpUtils {
    private const val SP_NAME = "sp_driver_auth"

    fun getSpHandle(context: Context): SPHandle = SPHandle.getInstance(context, SP_NAME)
}
