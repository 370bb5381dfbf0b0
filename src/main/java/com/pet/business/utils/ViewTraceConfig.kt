/*
 * Collects startup timing for one app process in a shared string map and turns it into per-phase
 * durations plus a code for whether the sample is suspect. Callers store wall-clock timestamps
 * under the five timestamp keys with recordTimestamp, then call computeDurations, which derives
 * four phase durations and the total, and may write an isDeprecated code. It then sets the ignore
 * marker read by isIgnored, except when a complete, fast run had no splash ad. The extension at
 * the bottom copies every map entry, plus whether a splash ad was shown, onto an event as
 * properties.
 */
package com.pet.business.utils

import android.text.TextUtils
import com.cytavel.hiubt.event.BasePointUbtEvent
import java.util.concurrent.ConcurrentHashMap

object ViewTraceConfig {

    /**
     * computeDurations subtracts each of these timestamps from the next, so they are expected to
     * be recorded in this order.
     */
    const val applicationInitTimestampKey = "applicationInitTimestamp"
    const val applicationFinishTimestampKey = "applicationFinishTimestamp"
    const val portalInitTimestampKey = "portalInitTimestamp"
    const val homepageInitTimestampKey = "homepageInitTimestamp"
    const val homepageFinishTimestampKey = "homepageFinishTimestamp"

    const val appInitDurationKey = "appInitDuration"
    const val portalInitDurationKey = "portalInitDuration"
    const val tabLoadDurationKey = "tabLoadDuration"
    const val homeLoadDurationKey = "homeLoadDuration"
    const val startupDurationKey = "startupDuration"
    const val isDeprecatedKey = "isDeprecated"

    private const val ignoreKey = "ignore"

    val startTimeMillis: Long = System.currentTimeMillis()
    /**
     * Values are strings and are copied as-is into event properties by addTraceToEvent.
     */
    val traceData: ConcurrentHashMap<String, String> = ConcurrentHashMap()

    var enabled: Boolean = true

    var coldStart: Boolean = false

    // 页面加载完成
    var homepageLoaded: Boolean = false
    var tabLoaded: Boolean = false

    fun markHomePageLoaded() {
        homepageLoaded = true
    }

    // 表示是否展示了闪屏广告
    var splashAdShown: Boolean = false
    /**
     * Volatile so a reason set on one thread is seen by computeDurations on another.
     */
    @Volatile
    var deprecatedReason = ""
    /**
     * Any single phase lasting 15 seconds or more marks the sample with code "10".
     */
    private const val slowLoadThresholdMillis = 15000L
    /**
     * A later call with the same key overwrites the earlier timestamp.
     */
    fun recordTimestamp(key: String) {
        traceData[key] = System.currentTimeMillis().toString()
    }

    // 根据各阶段时间戳计算启动耗时，并标记本次数据是否可用
    fun computeDurations() {
        // A missing timestamp becomes 0, which fails the all-positive check below; a stored value
        // that is not a number would throw NumberFormatException.
        val applicationInitTime: Long = (traceData[applicationInitTimestampKey] ?: "0").toLong()
        val applicationFinishTime: Long = (traceData[applicationFinishTimestampKey] ?: "0").toLong()
        val portalInitTime: Long = (traceData[portalInitTimestampKey] ?: "0").toLong()
        val homepageInitTime: Long = (traceData[homepageInitTimestampKey] ?: "0").toLong()
        val homepageFinishTime: Long = (traceData[homepageFinishTimestampKey] ?: "0").toLong()
        val finishApplication = applicationInitTime > 0 &&
                applicationFinishTime > 0 &&
                portalInitTime > 0 &&
                homepageInitTime > 0 &&
                homepageFinishTime > 0
        // Example: init 1000, finish 1300, portal 1500, homepage init 2000, homepage finish 2600
        // gives app 300, portal 200, tab 500, home 600 and startup 1600.
        if (finishApplication) {
            val appDuration = applicationFinishTime - applicationInitTime
            val portalDuration = portalInitTime - applicationFinishTime
            val tabDuration = homepageInitTime - portalInitTime
            val homeDuration = homepageFinishTime - homepageInitTime

            traceData[appInitDurationKey] = appDuration.toString()
            traceData[portalInitDurationKey] = portalDuration.toString()
            traceData[tabLoadDurationKey] = tabDuration.toString()
            traceData[homeLoadDurationKey] = homeDuration.toString()
            traceData[startupDurationKey] = (homepageFinishTime - applicationInitTime).toString()
            // A non-empty reason is stored verbatim and takes priority over the slow and splash-ad
            // codes.
            if (!TextUtils.isEmpty(deprecatedReason)) {
                traceData[isDeprecatedKey] = deprecatedReason;
            } else {
                if (appDuration >= slowLoadThresholdMillis || (portalDuration >= slowLoadThresholdMillis || (tabDuration >= slowLoadThresholdMillis || homeDuration >= slowLoadThresholdMillis))) {
                    traceData[isDeprecatedKey] = "10"
                } else {
                    // A complete, fast run with no splash ad returns here, leaving isDeprecated
                    // unset and skipping the ignore marker, so isIgnored stays false.
                    if (!splashAdShown) return
                    traceData[isDeprecatedKey] = "11"
                }
            }
        } else {
            // Any missing phase timestamp yields code "12" and no durations are written.
            traceData[isDeprecatedKey] = "12"
        }
        traceData[ignoreKey] = "1"
    }

    fun isIgnored(): Boolean {
        return traceData[ignoreKey] != null
    }

}

/**
 * 将启动耗时数据附加到打点事件
 */
fun BasePointUbtEvent.addTraceToEvent() {

    // Iterating a ConcurrentHashMap does not throw if entries change during the loop; concurrent
    // writes may or may not appear.
    for ((k, v) in ViewTraceConfig.traceData) {
        this.addProperty(k, v)

    }
    // Read at send time, as "1" or "0", independent of the map contents.
    this.addProperty("showedSplashAd", if (ViewTraceConfig.splashAdShown) "1" else "0")
}
