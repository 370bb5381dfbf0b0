/*
 * Collects metric values keyed by each MetricsKeys key string; repeated keys overwrite earlier
 * values.
 */
package com.cytavel.abtest.core.bean

/**
 * @Description: 打点上传的数据
 */
class MetricsInfo {
    val metrics = mutableMapOf<String, String>()

    fun addMetric(key: MetricsKeys, value: String) {
        metrics[key.key] = value
    }
}
