/*
 * Measures how long a RecyclerView home screen takes to lay out, and reports the timings.
 * Construction stamps the start time and registers a global-layout listener. The first completed
 * global layout does several things: it records item count and elapsed seconds, fills the shared
 * ViewTraceConfig launch data unless tabLoaded is already set, and removes the listener. It then
 * runs onFinishCallback and schedules AfterHomeFinishTrigger after a delay read from an A/B test.
 * Callers can add intermediate points with trackStep, trackCacheEnd and trackLoadNetFinished.
 * These reports go through one lazily created CoroutineSupport on Dispatchers.IO, and release
 * destroys it.
 */
package com.pet.business.utils

import android.util.Log
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.actionqueue.trigger.AfterHomeFinishTrigger
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.publicbundle.sp.SPHandle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * RecyclerView 首屏完全可见时的耗时埋点辅助类
 */
class ViewCompleteTrace(
    private val recyclerView: RecyclerView,
    var fragment: Fragment,
    var adapterCountProvider: () -> Int
) : ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnWindowFocusChangeListener {

    /**
     * Counts trackStep calls; the first call reports steps = 1.
     */
    private var stepCount: Int = 0
    /**
     * Wall-clock millis taken at construction; every elapsed value in this class is measured from
     * here.
     */
    private val startTime: Long
    var onFinishCallback: (() -> Unit)? = null
    /**
     * Lets trackLoadNetFinished report only on its first call.
     */
    private var firstModulesPending = true
    /**
     * Set only after a layout pass completes without throwing, so a failed pass is retried on the
     * next layout.
     */
    private var layoutFinished = false
    /**
     * Created on first use; release forces creation even if nothing was tracked.
     */
    private val coroutineSupportLazy = lazy { CoroutineSupport() }

    init {
        startTime = System.currentTimeMillis()
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(this)
        // isLayoutTracked returns true, so the window-focus listener is not added here.
        if (!isLayoutTracked()) {
            recyclerView.viewTreeObserver.addOnWindowFocusChangeListener(this)
        }
        ViewTraceConfig.recordTimestamp("homepageInitTimestamp")
        HuskyAPM.pageLoadStartTime(fragment)
    }

    private fun trackLoaded(itemCount: Int) {
        val eventDataMap = HashMap<String, String>()
        val finishTime = System.currentTimeMillis()
        // Example: 1500 ms after start this gives loadedConsumingTime "1.50"; String.format uses
        // the default locale, so the decimal separator can vary.
        eventDataMap["loadedTimestamp"] = String.format("%.2f", finishTime / 1000.0)
        eventDataMap["loadedConsumingTime"] = String.format("%.2f", (finishTime - startTime) / 1000f)
        eventDataMap["itemCount"] = itemCount.toString()
        trackInIO(eventDataMap)
    }

    private fun reportDelayAction(delayMillis: Long) {
        try {
            // Sends "0" when tabLoaded is true and "1" otherwise.
            val isTabLoaded = if (ViewTraceConfig.tabLoaded) "0" else "1"
            val event = BasePointUbtEvent("triggerDelayAction", "platform")
            event.putParam("beforeHomeFinish", isTabLoaded)
            event.putParam("delay", delayMillis.toString())
            HiUBT.getInstance().track(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each caller builds a fresh map and hands it off, so the IO coroutine owns it after this
     * call.
     */
    private fun trackInIO(data: HashMap<String, String>) {
        val coroutineSupport = getCoroutineSupport()
        coroutineSupport.launch(Dispatchers.IO) {
            HuskyAPM.saveCustomLog(homepageLoadingProcessKey, data)
        }
    }

    private fun getCoroutineSupport(): CoroutineSupport {
        return coroutineSupportLazy.value
    }

    private fun isLayoutTracked(): Boolean {
        return true
    }

    private fun trackApplicationLoading() {
        val coroutineSupport = getCoroutineSupport()
        coroutineSupport.launch(Dispatchers.IO) {
            ViewTraceConfig.computeDurations()
            val event = BasePointUbtEvent("apm_app_startup_duration", "midware")
            event.addTraceToEvent()
            HiUBT.getInstance().track(event)

            if (!ViewTraceConfig.isIgnored()) {
                HuskyAPM.saveCustomLog(applicationLoadingProcessKey, ViewTraceConfig.traceData)
            }
            if (HiLogger.isDebug()) {
                HiLogger.info(
                    "simply",
                    "\n--LaunchTime--\n<<启动总时长>>:${ViewTraceConfig.traceData["startupDuration"]}\n" +
                        "应用初始化:${ViewTraceConfig.traceData["appInitDuration"]}\n" +
                        "portal创建:${ViewTraceConfig.traceData["portalInitDuration"]}\n" +
                        "tab页加载:${ViewTraceConfig.traceData["tabLoadDuration"]}\n" +
                        "首页加载:${ViewTraceConfig.traceData["homeLoadDuration"]}\n" +
                        "是否有开屏广告:${ViewTraceConfig.splashAdShown}\n" +
                        "adapter count:${ViewTraceConfig.traceData["itemCount"]}\n" +
                        "ignore:${ViewTraceConfig.traceData["ignore"]}\n"
                )
            }
        }
    }

    private fun handleWindowFocus() {
        try {
            // The inner catch logs failures, and the finally still detaches the focus listener, so
            // this runs at most once per registration.
            try {
                // coldStart lives in ViewTraceConfig, so finishLoading runs once across all
                // instances, while the callback runs on every call.
                if (!ViewTraceConfig.coldStart) {
                    ViewTraceConfig.coldStart = true
                    finishLoading()
                }
                onFinishCallback?.invoke()
            } catch (e: Exception) {
                HiLogger.e(Log.getStackTraceString(e))
            }
        } finally {
            try {
                recyclerView.viewTreeObserver.removeOnWindowFocusChangeListener(this)
            } catch (e: Exception) {
                HiLogger.e(Log.getStackTraceString(e))
            }
        }
    }

    private fun finishLoading() {
        ViewTraceConfig.markHomePageLoaded()
        triggerAfterHomePageLoad()
    }

    private fun triggerAfterHomePageLoad() {
        val coroutineSupport = getCoroutineSupport()
        coroutineSupport.launch(Dispatchers.IO) {
            // Negative configured delays become 0; for example, a "delay" of "300" waits 300 ms
            // before triggering.
            val tryGetFinishDelay: Long = getSafeDelay()
            delay(tryGetFinishDelay)
            AfterHomeFinishTrigger().trigger()
            reportDelayAction(tryGetFinishDelay)
        }
    }

    companion object {
        /**
         * Custom-log key for per-page reports from trackInIO.
         */
        private const val homepageLoadingProcessKey = "homepage_loading_process"
        /**
         * Custom-log key for launch-wide data, skipped when ViewTraceConfig.isIgnored() is true.
         */
        private const val applicationLoadingProcessKey = "application_loading_process"
    }

    private fun getSafeDelay(): Long {
        val coroutineSupport = fetchDelayConfig()
        return if (coroutineSupport > 0) coroutineSupport else 0L
    }

    private fun fetchDelayConfig(): Long {
        // Without a context no A/B lookup or cached value is possible, so there is no delay.
        val context = this.recyclerView.context ?: return 0L
        var tempData = 0L
        try {
            val abTestResult = CytaVelAbTest.getInstance().getAbTestResult(
                context,
                "202112021907220505",
                "202112021907235465"
            )
            // A missing arg gives 0; a non-numeric one throws NumberFormatException, which is
            // caught, leaving 0.
            tempData = abTestResult?.versionArgs?.get("delay")?.toLong() ?: 0L
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs even after an exception, so the stored value always reflects this lookup and
            // the read below returns it.
            SPHandle.getInstance(context).putLong("home_finish_callback_delay", tempData)
        }
        return SPHandle.getInstance(context).getLong("home_finish_callback_delay", 0L)
    }

    fun logTimeUsage(vararg msgs: Any?) {
        if (!HiLogger.isDebug()) {
            return
        }
        val builder = StringBuilder()
        for (msg: Any? in msgs) {
            // Arguments are joined with spaces, and null is appended as "null": ("a", 5) yields "a
            // 5 timeUsage : <ms>".
            builder.append(msg).append(" ")
        }
        HiLogger.debug(
            "homeopt",
            builder.append("timeUsage : ").append(System.currentTimeMillis() - this.startTime).toString()
        )
    }

    fun trackStep(keyPoint: String, vararg pairs: Pair<String, String>) {
        val currentTime = ++this.stepCount
        val map = HashMap<String, String>()
        map["key_point"] = keyPoint
        map["steps"] = currentTime.toString()
        if (pairs.isNotEmpty()) {
            // Pairs are added last, so a pair named key_point or steps overwrites those fields.
            map.putAll(pairs)
        }
        trackInIO(map)
    }

    fun trackCacheEnd() {
        // The logged value duplicates the elapsed time computed again below, a few millis earlier.
        logTimeUsage(*arrayOf("cache end timeUsage", (System.currentTimeMillis() - startTime) as Any?))
        val map = HashMap<String, String>()
        val currentTime = System.currentTimeMillis()
        map["cacheTimestamp"] = String.format("%.2f", currentTime / 1000.0)
        map["cacheConsumingTime"] =
            String.format("%.2f", (currentTime - startTime) / 1000f)
        trackInIO(map)
    }

    fun trackLoadNetFinished() {
        if (firstModulesPending) {
            firstModulesPending = false
            logTimeUsage("loadFirstModules finish")
            val map = HashMap<String, String>()
            val currentTime = System.currentTimeMillis()
            map["loadNetTimestamp"] = String.format("%.2f", currentTime / 1000.0)
            map["loadNetConsumingTime"] =
                String.format("%.2f", (currentTime - startTime) / 1000f)
            trackInIO(map)
        }
    }

    fun release() {
        getCoroutineSupport().destroy()
    }

    override fun onGlobalLayout() {
        try {
            val layoutManager = recyclerView.layoutManager
            layoutManager?.itemCount
            // The reported count comes from the provider, not from the layout manager.
            val itemCount = adapterCountProvider()

            if (!layoutFinished) {
                logTimeUsage("-onGlobalLayout-")
                trackLoaded(itemCount)
                ViewTraceConfig.recordTimestamp("homepageFinishTimestamp")
                HuskyAPM.pageLoadFinishTime(fragment)

                // tabLoaded is shared state, so launch-wide data is filled only by the first
                // instance to finish layout.
                if (!ViewTraceConfig.tabLoaded) {
                    ViewTraceConfig.tabLoaded = true
                    ViewTraceConfig.traceData["itemCount"] = itemCount.toString()
                    ViewTraceConfig.traceData["homePageLoadTime"] =
                        String.format("%.2f", (System.currentTimeMillis() - startTime) / 1000f)
                    // Missing timestamps count as 0. Example: init 1000 and finish 3500 give
                    // launchDuration "2.50"; a non-integer value throws into the outer catch
                    // before layoutFinished is set.
                    val applicationInitTime = (ViewTraceConfig.traceData["applicationInitTimestamp"] ?: "0").toLong()
                    val homepageFinishTime = (ViewTraceConfig.traceData["homepageFinishTimestamp"] ?: "0").toLong()
                    val launchDuration = homepageFinishTime - applicationInitTime
                    ViewTraceConfig.traceData["launchDuration"] = String.format("%.2f", (launchDuration / 1000f))
                    trackApplicationLoading()
                }
                layoutFinished = true

                // Detached so later layouts do nothing; on exceptions above this line the listener
                // stays attached.
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (isLayoutTracked()) {
                    // The callback runs before finishLoading marks the page loaded and schedules
                    // the delayed trigger.
                    onFinishCallback?.invoke()
                    finishLoading()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (!isLayoutTracked()) {
            handleWindowFocus()
        }
    }
}
