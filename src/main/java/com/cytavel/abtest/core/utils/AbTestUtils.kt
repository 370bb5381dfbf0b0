package com.cytavel.abtest.core.utils

import android.content.Context
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.publicbundle.utils.VersionUtils
import java.util.UUID

/**
 * The device and app details the A/B client sends, and the timeout of one lookup.
 */
object AbTestUtils {
    private const val SP_NAME = "com.cytavel.abtest.device"
    private const val KEY_DEVICE_ID = "deviceId"

    /** The app version the experiments are matched against (their end versions compare to it). */
    @JvmStatic
    fun getAppChannel(context: Context): String = getAppVersion(context)

    @JvmStatic
    fun getAppVersion(context: Context): String = VersionUtils.getVersionName(context) ?: ""

    /** A random id made once per install and kept: the key of device-split experiments. */
    @JvmStatic
    fun getDeviceId(context: Context): String {
        val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        return sp.getString(KEY_DEVICE_ID, null) ?: UUID.randomUUID().toString().replace("-", "").also {
            sp.edit().putString(KEY_DEVICE_ID, it).apply()
        }
    }

    /** The server's timeout for a cached experiment when it set one, else the caller's; never below 0. */
    @JvmStatic
    fun getRealTimeout(timeout: Long, cacheExperiment: Experiment?): Long {
        val serverTimeout = cacheExperiment?.timeout ?: 0L
        return (if (serverTimeout > 0) serverTimeout else timeout).coerceAtLeast(0L)
    }
}
