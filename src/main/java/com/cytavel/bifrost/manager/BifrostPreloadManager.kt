/*
 * Downloads offline H5 packages on an IO coroutine and installs each one through
 * BifrostAppProvider.install. Apps are fetched one after another. The whole run does nothing when
 * the registered H5AppProvider is not a BifrostAppProvider. A rejected or mismatched package is
 * only logged. The returned Job lets the caller wait for the run or cancel it.
 */
package com.cytavel.bifrost.manager

import com.alipay.mobile.nebula.provider.H5AppProvider
import com.alipay.mobile.nebula.util.H5Utils
import com.cytavel.bifrost.net.BifrostApiService
import com.cytavel.bifrost.net.OfflinePackageRequest
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Downloads offline H5 app packages from the server and installs them, so a later visit opens
 * offline.
 */
object BifrostPreloadManager {

    /**
     * Created on the first download, through the gateway for the PET business type.
     */
    private val service: BifrostApiService by lazy {
        FetchManager.getInstance().createService(BizTypeEnum.PET.bizType, BifrostApiService::class.java)
    }

    /**
     * @param apps app id to the version wanted; an app already at that version is skipped
     */
    fun preloadH5App(apps: Map<String, String>): Job = CoroutineScope(Dispatchers.IO).launch {
        // With no provider, or one of another type, nothing is downloaded.
        val provider = H5Utils.getProvider<H5AppProvider>(H5AppProvider::class.java.name) as? BifrostAppProvider
            ?: return@launch
        apps.forEach { (appId, version) ->
            if (provider.isAvailable(appId, version)) return@forEach
            // await suspends until the reply arrives, so each app's request starts only after the
            // previous one finishes.
            val response = service.getOfflinePackage(OfflinePackageRequest().apply {
                this.appId = appId
                this.version = version
            }).await()
            val pkg = response.data
            // The package is installed only if the call succeeded, it carries files, and its
            // version equals the one asked for. For example, asking for 1.2 and receiving 1.1 logs
            // the reply and installs nothing.
            if (response.isSuccess && pkg != null && pkg.version == version && pkg.files != null) {
                provider.install(appId, version, pkg.files!!)
                Logger.d("Nebula", "BifrostPreloadManager. installed $appId $version")
            } else {
                Logger.d("Nebula", "BifrostPreloadManager. $appId $version: ${response.code} ${response.msg}")
            }
        }
    }
}
