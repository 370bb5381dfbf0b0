/*
 * Initializes Umeng analytics and crash reporting once privacy consent is given, guarded by a flag
 * in the companion object that every instance shares. run does nothing when consent is missing or
 * the flag is already set. The flag is set only after the SDK calls succeed, so an exception
 * leaves it false and a later run tries again.
 */
package com.cytavel.atlas.application.task.permission

import android.content.Context
import android.os.Bundle

import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.bundlelibrary.util.AppUtils
import com.uc.crashsdk.export.CrashApi
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class UMTask(val context: Context) : Runnable {

    companion object {
        private var initialized = false
        fun setInitialized(value: Boolean) {
            this.initialized = value
        }

        fun isInitialized(): Boolean {
            return initialized
        }
    }

    override fun run() {
        if (PrivacyUtils.isPrivacyAgreed(context) && initialized.not()) {
            try {
                UMConfigure.setLogEnabled(false)
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO)
                UMConfigure.init(
                    context,
                    "YOUR_UMENG_APP_KEY",
                    AppUtils.getChannel(context),
                    UMConfigure.DEVICE_TYPE_PHONE,
                    null
                )
                val customInfo = Bundle()
                customInfo.putBoolean("mCallNativeDefaultHandler", true)
                CrashApi.getInstance().updateCustomInfo(customInfo)
                // Set before HuskyAPM.onUmengApmReady, so that call happens only after Umeng init
                // has completed.
                setInitialized(true)
                HuskyAPM.onUmengApmReady()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
}
