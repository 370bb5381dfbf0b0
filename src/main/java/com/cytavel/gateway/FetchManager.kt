/*
 * Creates and caches Retrofit instances per biz type or base URL, delegating construction,
 * interceptors and listeners to Fetch. Each Retrofit gets a NetworkingProvider whose url()
 * supplies the address, either from the gateway layout in buildApiUrl or from resolveUrl's
 * environment lookup. All entries share Fetch's single retrofit cache, so the first creation for a
 * key fixes its instance until a replace method overwrites it. Constructing the singleton caches
 * the AUTH retrofit before any caller can request one.
 */
package com.cytavel.gateway

import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.gateway.enviroment.apiUrlOf
import com.cytavel.gateway.enviroment.bizTypePath
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.HttpCallListener
import com.cytavel.networking.http.core.NetworkingProvider
import kotlin.jvm.JvmStatic
import okhttp3.EventListener
import okhttp3.Interceptor
import retrofit2.Retrofit

class FetchManager {

    private object SingletonHolder {
        val instance = FetchManager()
    }

    private constructor() {
        createAuthRetrofit()
    }

    private fun createAuthRetrofit() {

        val provider = object : NetworkingProvider {
            override fun onTestFailed() {
            }

            override fun url(): String {
                return resolveUrl(BizTypeEnum.AUTH.bizType)
            }
        }
        val retrofit = create(provider)

        // Pre-filling the cache means getBizRetrofit returns this instance for the AUTH biz type
        // instead of building a new one.
        cacheRetrofit(BizTypeEnum.AUTH.bizType, retrofit)
    }

    private fun create(provider: NetworkingProvider): Retrofit {
        return Fetch.createRetrofit(provider)
    }

    private fun create(
        provider: NetworkingProvider,
        connectTimeoutSeconds: Long,
        readTimeoutSeconds: Long
    ): Retrofit {

        return Fetch.createRetrofit(provider, connectTimeoutSeconds, readTimeoutSeconds)
    }

    fun <T : Any> createService(bizType: String, serviceClass: Class<T>):T {
        val mRetrofit = getBizRetrofit(bizType)
        return mRetrofit.create(serviceClass)
    }

    @JvmOverloads
    fun getBizRetrofit(bizType: String, connectTimeoutSeconds: Long = 10, readTimeoutSeconeds:Long = 10): Retrofit {
        // Timeouts only matter on a cache miss; a cached instance is returned unchanged whatever
        // values are passed.
        var mRetrofit = Fetch.getRetrofitCache().get(bizType)
        if (mRetrofit == null) {
            // An empty gateway path means the biz type is served by its environment entry as it
            // stands; otherwise the gateway URL from buildApiUrl is used.
            if (bizTypePath(bizType).isEmpty()) {
                val provider = loadBizType(bizType)
                mRetrofit = create(provider, connectTimeoutSeconds, readTimeoutSeconeds)
            } else {
                val provider = object : NetworkingProvider {
                    override fun onTestFailed() {
                    }

                    override fun url(): String {
                        return buildApiUrl(bizType)
                    }
                }
                mRetrofit = create(provider, connectTimeoutSeconds, readTimeoutSeconeds)
            }
            Fetch.getRetrofitCache().put(bizType, mRetrofit)
        }
        return mRetrofit
    }

    // Provider for a biz type without a gateway path: the environment's url is used as is
    private fun loadBizType(bizType: String): NetworkingProvider {
        return object : NetworkingProvider {
            override fun onTestFailed() {
                EnvironmentManger.getInstance().getEnvironment(bizType).onTestFailed()
            }

            override fun url(): String {
                // Falls back to the biz type string itself when the environment has no URL.
                return EnvironmentManger.getInstance().getEnvironment(bizType).getUrl() ?: bizType
            }
        }
    }

    fun addInterceptor(interceptor: Interceptor, bizType: String) {
        return Fetch.addInterceptor(interceptor, bizType)
    }

    fun addNamedInterceptor(
        interceptor: Interceptor,
        bizType: String,
        isNetwork: Boolean = false
    ) {
        val url = resolveUrl(bizType)

        // The key joins the biz type, Fetch's separator and the resolved URL, tying the
        // interceptor to that pairing.
        val key = bizType + Fetch.getKeySeparator() + url
        Fetch.addNamedInterceptor(interceptor, key, isNetwork)
    }

    fun addCallListener(pCallListener: HttpCallListener) {
        Fetch.addCallListener(pCallListener)
    }

    fun clearEventListener(pEventListener: EventListener) {
        Fetch.clearEventListener(pEventListener)
    }

    fun addEventListener(pEventListener: EventListener) {
        Fetch.addEventListener(pEventListener)
    }

    fun removeEventListener(pEventListener: EventListener) {
        Fetch.removeEventListener(pEventListener)
    }

    @JvmOverloads
    fun getRetrofitForBaseUrl(baseUrl: String,connectTimeoutSeconds: Long = 10, readTimeoutSeconeds:Long = 10): Retrofit {
        // Shares the cache with biz-type entries, so one string maps to one instance, whichever
        // method created it first.
        var mRetrofit = Fetch.getRetrofitCache().get(baseUrl)
        if (mRetrofit == null) {
            val provider = object : NetworkingProvider {
                override fun onTestFailed() {
                }

                override fun url(): String {
                    return resolveUrl(baseUrl)
                }
            }
            mRetrofit = create(provider, connectTimeoutSeconds, readTimeoutSeconeds)
            Fetch.getRetrofitCache().put(baseUrl, mRetrofit)
        }
        return mRetrofit
    }

    fun <T : Any> createServiceFromBaseUrl(bizType: String, serviceClass: Class<T>): T {
        // The biz type is used as the base-URL key and resolved by resolveUrl.
        val mRetrofit = getRetrofitForBaseUrl(bizType)
        return mRetrofit.create(serviceClass)
    }

    fun buildApiUrl(bizType: String):String {
        val env = EnvironmentManger.getInstance().getCurrentEnv()
        var baseUrl = "https://api.example/"

        // Only the listed environment names change the host; any other value keeps the initial
        // one.
        when (env) {
            "dev" -> baseUrl = "https://dev-api.example/"
            "vuat" -> baseUrl = "https://vuat-api.example/"
            "uat" -> baseUrl = "https://uat-api.example/"
            "fat" -> baseUrl = "https://fat-api.example/"
            "pre" -> baseUrl = "https://pre-api.example/"
            "pro" -> baseUrl = "https://api.example/"
        }

        val path = bizTypePath(bizType)
        // For example, with path order the result is the chosen host followed by order/api.
        val url = baseUrl + path + "/api"

        return url
    }

    private fun resolveUrl(pUrl: String):String{
        // A string containing http skips the environment lookup. A full address, for example, goes
        // straight to the apiUrlOf check and is returned unchanged when that check returns empty.
        val envUrl = if (!pUrl.contains("http")) {
            // 第一步取环境url
            EnvironmentManger.getInstance().getEnvironment(pUrl).getUrl()
        } else {
            null
        }
        // A null environment URL falls through to the packaged API URL for the key, then to the
        // key itself.
        return envUrl ?: let {
            // 第二步基于 bizType 找到默认线上打包的url
            if (apiUrlOf(pUrl).isNotEmpty()) {
                apiUrlOf(pUrl)
            } else {
                // 最后当作url直接用
                pUrl
            }
        }
    }

    fun replaceBaseConfig(
        key: String,
        newConfig: Config,
        connectTimeoutSeconds: Long = 10,
        readTimeoutSeconds: Long = 10
    ) {

        val provider = object : NetworkingProvider {
            override fun onTestFailed() {
                EnvironmentManger.getInstance().getEnvironment(key).onTestFailed()
            }

            override fun url(): String {
                return resolveUrl(key)
            }
        }
        // Builds with the caller's Config, and cacheRetrofit overwrites any existing entry, so
        // later getBizRetrofit calls for this key return the new instance.
        val retrofit = Fetch.createRetrofitWithConfig(provider, connectTimeoutSeconds, readTimeoutSeconds, newConfig)

        cacheRetrofit(key, retrofit)
    }

    fun replaceConfig(
        key: String,
        newConfig: Config,
        connectTimeoutSeconds: Long = 10,
        readTimeoutSeconds: Long = 10
    ) {
        val provider = object : NetworkingProvider {
            override fun onTestFailed() {
                EnvironmentManger.getInstance().getEnvironment(key).onTestFailed()
            }

            override fun url(): String {
                return resolveUrl(key)
            }
        }
        // Same construction as replaceBaseConfig; the cached entry for the key is overwritten.
        val retrofit = Fetch.createRetrofitWithConfig(provider, connectTimeoutSeconds, readTimeoutSeconds, newConfig)

        cacheRetrofit(key, retrofit)
    }

    private fun cacheRetrofit(bizType: String, retrofit: Retrofit) {

        // Overwrites any instance already stored under the key.
        Fetch.getRetrofitCache().put(bizType, retrofit)
    }

    fun setDebugEnabled(enabled: Boolean) {
        Fetch.setDebugEnabled(enabled)
    }

    companion object {
        /**
         * The holder object is initialised lazily on the first call, under JVM class-loading
         * rules, giving one instance.
         */
        @JvmStatic
        @JvmName("getInstance")
        fun getInstance() = SingletonHolder.instance
    }
}
