package com.cytavel.gateway.enviroment

import com.cytavel.gateway.EnvironmentManger

/** The system property, then environment variable, that points every biz type at one base url. */
const val API_URL_PROPERTY = "hellopet.api.url"
const val API_URL_ENV = "HELLOPET_API_URL"

private const val PRODUCTION_HOST = "https://api.example/"

/** The base url set for this machine (e.g. the local backend), read anew on each call; null when unset. */
fun localApiUrl(): String? =
    (System.getProperty(API_URL_PROPERTY) ?: System.getenv(API_URL_ENV))?.takeIf { it.isNotBlank() }

/**
 * The gateway path of a biz type, empty for an unknown one. Empty also while a local base url is
 * set: FetchManager then takes the environment's url, which is that base url.
 */
fun bizTypePath(bizType: String): String {
    if (localApiUrl() != null) return ""
    return BizTypeEnum.values().firstOrNull { it.bizType == bizType }?.path ?: ""
}

/** The production gateway url of a biz type, empty for an unknown one. */
fun apiUrlOf(bizType: String): String {
    val type = BizTypeEnum.values().firstOrNull { it.bizType == bizType } ?: return ""
    return PRODUCTION_HOST + type.path + "/api"
}

/** The environment of one biz type. */
class BizEnvironment(val bizType: String) {

    /** The url set for this biz type: the local base url when set, else null (the gateway defaults apply). */
    fun getUrl(): String? = localApiUrl()

    /** A call to a test environment failed: the gateway falls back to production. */
    fun onTestFailed() {
        val manager = EnvironmentManger.getInstance()
        if (manager.envTag != "pro") {
            manager.envTag = "pro"
        }
    }
}
