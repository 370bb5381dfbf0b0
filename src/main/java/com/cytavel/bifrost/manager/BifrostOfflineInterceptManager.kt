/*
 * Decides whether an H5 URL should be opened from an offline mPaaS package instead, based on an
 * A/B test and a remote offline configuration. interceptUrl checks the experiment, then gets the
 * config through getOfflineConfig, which reads memory or shared preferences and starts a
 * background network refresh. It then matches the URL against each entry for the current
 * environment. A match either launches the installed offline app with a rewritten url, or
 * schedules a preload and opens the original URL. offlineConfig is shared state, written by both
 * the cached read and the network refresh.
 */
package com.cytavel.bifrost.manager

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.alipay.mobile.nebula.provider.H5AppProvider
import com.alipay.mobile.nebula.util.H5Utils
import com.blankj.utilcode.util.GsonUtils
import com.cheyaoshi.cknetworking.http.OkHttpFactory
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.bifrost.BifrostManager
import com.cytavel.bifrost.model.OfflineConfig
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Request
import kotlin.coroutines.resume
import java.io.File
import java.util.regex.Pattern

object BifrostOfflineInterceptManager {

    private const val PRO_URL = "https://m.company.example/AppH5Deploy/mPaaSOffline.json"
    private const val TEST_URL = "https://m.company.example/AppH5Deploy/mPaaSOfflineTest.json"
    private const val SP_KEY_OFFLINE_CONFIG = "BIFROST_OFFLINE_CONFIG"

    private val h5AppProvider by lazy {
        H5Utils.getProvider<H5AppProvider>(H5AppProvider::class.java.name)
    }

    /**
     * Only the exact tag "pro" selects the production config; every other tag uses the test URL.
     */
    private val baseUrl: String
        get() = if (EnvironmentManger.getInstance().envTag == "pro") {
            PRO_URL
        } else {
            TEST_URL
        }

    /**
     * Null until loaded from preferences or the network. Its version is compared with each network
     * response to decide whether to replace it.
     */
    private var offlineConfig: OfflineConfig? = null

    /**
     * Once memory holds a config, it is returned with no refresh. Otherwise each call reads
     * preferences and launches a refresh, but returns only what preferences gave. If preferences
     * are empty, the first call returns null and interception declines.
     */
    private fun getOfflineConfig(context: Context): OfflineConfig? {
        if (offlineConfig != null) {
            Logger.d("Nebula", "BifrostOfflineInterceptManager. Get data from memory")
        } else {
           val offlineConfigJson = SPHandle.getInstance(context).getString(SP_KEY_OFFLINE_CONFIG, "")
            if (!TextUtils.isEmpty(offlineConfigJson)) {
                Logger.d("Nebula", "BifrostOfflineInterceptManager. Get data from file")
                offlineConfig = GsonUtils.fromJson(offlineConfigJson, OfflineConfig::class.java)
            }
            // The refresh runs in GlobalScope, detached from the caller, and its failures are only
            // logged. Its result is seen only by later calls.
            GlobalScope.launch {
                try {
                    getOfflineConfigByNet(context)
                } catch (e: Exception) {
                    Logger.d("Nebula", "BifrostOfflineInterceptManager. refresh failed: " + e.message)
                }
            }
        }
        return offlineConfig
    }

    // The request runs inside a cancellable suspension whose continuation is resumed once the response is handled
     suspend fun getOfflineConfigByNet(context: Context) = suspendCancellableCoroutine<Unit> {
        val okHttpClient = OkHttpFactory.createClient()
        val request = Request.Builder()
            .url(baseUrl)
            .get()
            .build()
        // execute is synchronous, so the coroutine's thread waits for the whole response.
        val response = okHttpClient.newCall(request).execute()
        if (response.isSuccessful) {
            val remoteConfigJson = response.body()?.string()
            val remoteConfig =
                GsonUtils.fromJson(remoteConfigJson, OfflineConfig::class.java)
            // The raw JSON is stored only when it is valid and its version differs from memory, so
            // a later process can parse it again. For example, if memory and remote both have
            // version 3, nothing is written.
            if (remoteConfig.isValid() &&
                remoteConfig?.getVersion() != offlineConfig?.getVersion()
            ) {
                SPHandle.getInstance(context)
                    .putString(SP_KEY_OFFLINE_CONFIG, remoteConfigJson)
                Logger.d("Nebula", "BifrostOfflineInterceptManager. Get data from network")
                offlineConfig = remoteConfig
            } else {
                Logger.d("Nebula", "BifrostOfflineInterceptManager. invalid or same version")
            }
        } else {
            Logger.d("Nebula", "BifrostOfflineInterceptManager. response.code:" + response.code())
            response.close()
        }
        it.resume(Unit)
    }

    private fun includeInOfflineUrlList(url: String?, offlineUrl: List<String>?): Boolean {
        if (offlineUrl.isNullOrEmpty()) {
            Logger.d("Nebula", "isEmpty==true")
            return true
        }
        offlineUrl.forEach {
            if (url?.startsWith(it) == true) {
                Logger.d("Nebula", "startsWith==true")
                return true
            }
        }
        return false
    }

    /**
     * True for any assigned version except the one passed as the fallback.
     */
    private fun isInExperimentGroup(context: Context): Boolean {
        val abTestResult = CytaVelAbTest.getInstance().getAbTestResult(
            context,
            "202206011429473163",
            "202206011429473503"
        )
        return abTestResult.versionId != "202206011429473503" // 如果该版本是未开启版本, 不走离线包
    }

    private fun matchLatestVersion(appId: String, appVersion: String): Boolean {
        val latestVersion = h5AppProvider.getVersion(appId)
        Logger.d("Nebula", "$appId $appVersion $latestVersion")
        return latestVersion.isNullOrEmpty() || latestVersion == appVersion
    }

    fun interceptUrl(
        context: Context,
        url: String?,
        requestCode: Int?,
        callback: ActivityResultCallback?,
        params: Bundle?
    ): Boolean {
        if (!isInExperimentGroup(context)) {
            return false
        }

        val offlineConfig = getOfflineConfig(context) ?: return false
        // Entry environments are compared exactly against this lowercased tag.
        val env = EnvironmentManger.getInstance().envTag.lowercase()
        offlineConfig.getMPaaSOfflineList()?.forEach { mPaasOfflineItem ->
            if (mPaasOfflineItem.getEnv() != env) {
                Logger.d("Nebula", "${mPaasOfflineItem.getEnv()} != $env ")
                return@forEach
            }
            val regex = mPaasOfflineItem.getBaseUrl()?.trim() + File.separatorChar + "\\w*.html"
            val pattern = Pattern.compile(regex)
            // A null URL ends the search with false as soon as an entry for the current
            // environment is reached.
            if (url == null) return false
            val matcher = pattern.matcher(url as CharSequence)
            if (matcher.find()) {
                if (includeInOfflineUrlList(url, mPaasOfflineItem.getOfflineUrl())) {
                    val matchStr = matcher.group()
                    val replaceStr = url.replace(matchStr, mPaasOfflineItem.getEntryPath() ?: "")
                    // The caller's Bundle is reused when given, so its "url" key is overwritten.
                    val bundle = params ?: Bundle()
                    bundle.putString("url", replaceStr)

                    // Checks whether the installed package of this id matches the entry's version.
                    val availableApp = (H5Utils.getProvider(
                        H5AppProvider::class.java.name
                    ) as H5AppProvider).isAvailable(
                        mPaasOfflineItem.getH5Id(),
                        mPaasOfflineItem.getVersion()
                    )
                    if (availableApp) {
                        BifrostManager.getInstance().startHelloH5App(
                            context,
                            mPaasOfflineItem.getH5Id(),
                            bundle,
                            requestCode,
                            callback
                        )
                    } else {
                        // The map gets the entry only when both id and version are non-empty;
                        // otherwise an empty map is passed.
                        BifrostPreloadManager.preloadH5App(mutableMapOf<String, String>().apply {
                            val h5Id = mPaasOfflineItem.getH5Id()
                            val version = mPaasOfflineItem.getVersion()
                            if (!TextUtils.isEmpty(h5Id) && !TextUtils.isEmpty(version)) {
                                put(h5Id!!, version!!)
                            }
                        })
                        // Opens the original URL online, but the bundle already carries the
                        // rewritten "url".
                        BifrostManager.getInstance().startHelloH5Url(context, url, bundle, requestCode, callback)
                    }
                    Logger.d("Nebula", "BifrostOfflineInterceptManager. matcher find.")
                    // The first matching entry wins, and later entries are not examined.
                    return true
                } else {
                    Logger.d("Nebula", "!includeInOfflineUrlList")
                }
            }
        }
        return false
    }
}
