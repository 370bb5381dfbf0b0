package com.cytavel.abtest.core.bean

/**
 * The keys of an exposure event's metrics.
 */
enum class MetricsKeys(val key: String) {
    EXPERIMENT_ID("experimentId"),
    VERSION_ID("versionId"),
    CONFIG_VERSION("configVersion"),
    RESULT_TYPE("resultType"),
    ENV("env"),
    APP_CHANNEL("appChannel")
}
