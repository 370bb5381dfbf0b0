package com.hello.pet.support.utils

import android.content.Context
import android.provider.Settings

object PetAppUtils {
    /** The device's id, sent with feed and chat requests so the server tells devices apart. */
    fun getAppDeviceId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
