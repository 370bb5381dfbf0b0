package com.cytavel.abtest.core.bean

/**
 * What one experiment lookup sends: the cached assignment (time, version, config version), the
 * caller's request metrics and default args, and whether the cache is to be refreshed.
 */
class AbTestResultSingleRequest(
    val experimentId: String,
    val cacheTime: Long,
    val cacheVersion: String,
    requestMetrics: Map<String, String?>?,
    val defaultArgs: Map<String, String>?,
    val isNewLoad: Boolean,
    val configVersion: String
) {
    /** The request metrics that have a value. */
    val customVariable: Map<String, String>? =
        requestMetrics?.entries?.filter { it.value != null }?.associate { it.key to it.value!! }
}
