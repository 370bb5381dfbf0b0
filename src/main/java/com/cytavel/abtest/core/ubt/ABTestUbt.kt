/*
 * The channel and environment stored by initExceptionInfoStorage go into each exposure event built
 * later. Reads made before the client is ready are queued with addWaitUBTTrackList and later
 * flushed through reportUbt by uploadWaitUBTTrackList.
 */
package com.cytavel.abtest.core.ubt

import com.cytavel.abtest.core.bean.AbWaitTrackExperimentInfo
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.bean.MetricsInfo
import com.cytavel.abtest.core.bean.MetricsKeys
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Exposure tracking of experiments: each read experiment that is to be measured is tracked as an
 * "abtest_expose" event; reads before the client is ready wait in a list until it is.
 */
object ABTestUbt {
    /**
     * The event id of every exposure this object tracks.
     */
    const val EXPOSE_EVENT = "abtest_expose"

    /**
     * Stays null until initExceptionInfoStorage runs, so earlier events carry an empty channel.
     */
    @Volatile
    private var appChannel: String? = null

    @Volatile
    private var env: String? = null

    /**
     * CopyOnWriteArrayList lets the flush loop remove entries while iterating its snapshot,
     * without a ConcurrentModificationException.
     */
    private val waitList = CopyOnWriteArrayList<AbWaitTrackExperimentInfo>()

    @JvmStatic
    fun initExceptionInfoStorage(appChannel: String?, env: String?) {
        this.appChannel = appChannel
        this.env = env
    }

    @JvmStatic
    fun addWaitUBTTrackList(info: AbWaitTrackExperimentInfo) {
        waitList.add(info)
    }

    @JvmStatic
    fun uploadWaitUBTTrackList() {
        // Loops over a snapshot taken at loop start. An entry added during the flush waits for the
        // next call.
        for (info in waitList) {
            reportUbt(info.experiment, info.customMetrics)
            // AbWaitTrackExperimentInfo keeps the default equals, so this removes the very entry
            // just reported.
            waitList.remove(info)
        }
    }

    @JvmStatic
    fun reportUbt(experiment: Experiment, customMetrics: Map<String, String?>?) {
        // Only an explicit false skips tracking; a null isMetrics is tracked.
        if (experiment.isMetrics == false) return
        val metrics = MetricsInfo()
        metrics.addMetric(MetricsKeys.EXPERIMENT_ID, experiment.experimentId)
        metrics.addMetric(MetricsKeys.VERSION_ID, experiment.versionId)
        metrics.addMetric(MetricsKeys.CONFIG_VERSION, experiment.configVersion)
        // Prefers the result type worked out against the cache, then the stored result type, then
        // empty.
        metrics.addMetric(MetricsKeys.RESULT_TYPE, experiment.ubtResultType ?: experiment.resultType.orEmpty())
        metrics.addMetric(MetricsKeys.ENV, env.orEmpty())
        metrics.addMetric(MetricsKeys.APP_CHANNEL, appChannel.orEmpty())
        val event = BasePointUbtEvent(EXPOSE_EVENT, "abtest")
        for ((k, v) in metrics.metrics) event.addProperty(k, v)
        // Custom metrics are added after the fixed ones, and their values may be null.
        customMetrics?.forEach { (k, v) -> event.addProperty(k, v) }
        HiUBT.getInstance().track(event)
    }
}
