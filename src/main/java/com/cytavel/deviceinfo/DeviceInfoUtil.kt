package com.cytavel.deviceinfo

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings

/**
 * The device's identifiers: the OAID (set by the OAID helper, with its result code) and the
 * android id, and a summary of the device for the start-up log.
 */
class DeviceInfoUtil private constructor() {
    @Volatile
    var oaid: String? = null

    @Volatile
    var code: Int = 0

    @Volatile
    private var deviceId: String? = null

    fun getDeviceId(): String? = deviceId

    /** Reads the device's identifiers and hands a one-line summary to the callback. */
    @SuppressLint("HardwareIds")
    fun collect(context: Context, callback: (String?) -> Unit) {
        deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        callback("device brand=${Build.BRAND} model=${Build.MODEL} sdk=${Build.VERSION.SDK_INT} androidId=$deviceId oaid=$oaid code=$code")
    }

    companion object {
        @JvmField
        val INSTANCE = DeviceInfoUtil()

        @JvmStatic
        fun getInstance(): DeviceInfoUtil = INSTANCE
    }
}
