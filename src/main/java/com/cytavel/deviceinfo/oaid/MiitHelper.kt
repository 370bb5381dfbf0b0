/*
 * Obtains a device OAID through MdidSdkHelper once per process and reports it to an OAIDListener.
 * The flags live in the companion, so every MiitHelper instance shares one setup. A call first
 * checks initialized without a lock, then checks again inside synchronized, loads the native
 * library, registers the certificate read from assets, and starts the SDK. The SDK's onSupport
 * callback stores the OAID in DeviceInfoUtil and forwards it. The InitSdk return value, or 1 after
 * a throw, is written to DeviceInfoUtil's code.
 */
package com.cytavel.deviceinfo.oaid

import android.content.Context
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.cytavel.deviceinfo.DeviceInfoUtil
import com.cytavel.deviceinfo.util.Utils
import com.cytavel.publicbundle.utils.SystemUtils

class MiitHelper {
    private var enabled= false

    fun init(context: Context?, oaidListener: OAIDListener) {
        Companion.init(context, oaidListener)
    }

    companion object {
        const val CERT_FILE_NAME = "deviceinfo.cert.pem"
        @Volatile
        private var initialized = false
        @Volatile
        private var certInitialized = false
        private val listeners =  ArrayList<OAIDListener>()

        fun init(context: Context?, oaidListener: OAIDListener) {
            // Once initialized, later calls get the cached OAID here and return.
            if (initialized) {
                oaidListener.onResult(DeviceInfoUtil.getInstance()?.oaid)
                return
            }

            // When isReady is false this returns without calling the listener and without setting
            // initialized, so a later call can try again.
            if(!SystemUtils.isReady(context)){
                return
            }

            synchronized(this) {
                // 已初始化时直接回调已缓存的 OAID
                if (initialized) {
                    oaidListener.onResult(DeviceInfoUtil.getInstance()?.oaid)
                    return
                }
                try {
                    // An UnsatisfiedLinkError is an Error, not an Exception; the catch below
                    // handles it as well.
                    System.loadLibrary("msaoaidsec")
                    if (!certInitialized) {
                        try {
                            // Only an Error from InitCert is caught here; an Exception goes to the
                            // outer catch, which reports null and skips InitSdk.
                            certInitialized = MdidSdkHelper.InitCert(context, Utils.readAsset(context, CERT_FILE_NAME))
                        } catch (error: Error) {
                            error.printStackTrace()
                        }
                    }
                    val result = MdidSdkHelper.InitSdk(context,true, true,false,false, object : IIdentifierListener {
                        // The OAID is cached before the listener hears it, so later init calls
                        // return this same value.
                        override fun onSupport(supplier: IdSupplier?) {
                            DeviceInfoUtil.getInstance()?.oaid = supplier?.oaid
                            oaidListener.onResult(supplier?.oaid)
                        }
                    })
                    DeviceInfoUtil.getInstance()?.code = result
                } catch (e: Throwable) {
                    e.printStackTrace()
                    DeviceInfoUtil.getInstance()?.code = 1
                    oaidListener.onResult(null)
                }
                // Set even after a caught failure, so setup is not retried.
                initialized = true
            }
        }
    }
}
