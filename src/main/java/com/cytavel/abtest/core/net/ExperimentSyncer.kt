/*
 * Sends one experiment request off the main thread and delivers its outcome, along with a possible
 * timeout notice, on the main thread. sendRequest builds an AbRequest from the per-call request
 * and the constructor identifiers. An IO coroutine then arms a delayed timeout message, calls
 * requestExperiment, disarms the timer and posts the result. The callbacks, the delay and the
 * timeout flag all live on the single shared handler, so scheduleTimeout should come before
 * sendRequest, and each call replaces the previous listener.
 */
package com.cytavel.abtest.core.net

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.cytavel.abtest.core.GalileoAbSDK
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.AbTestResultSingleRequest
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.bean.ExperimentRespInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @Description: 实验信息请求
 */
class ExperimentSyncer(val sdk: GalileoAbSDK? = null, val ssid: String? = null, val userGuid: String? = null, val appVersion: String? = null) {

    companion object {
        const val MSG_TIMEOUT = 99
        const val MSG_REQUEST_RESULT = 100
    }

    /**
     * Handler on the main looper; timeoutFired is set only after a registered timeout callback has
     * run, and it is passed to the result listener so the listener knows the result came late.
     */
    class MyHandler(looper: Looper) : Handler(looper) {
        var timeoutCallback: (() -> Unit)? = null
        var resultListener: ISingleResultRequestListener? = null
        private var timeoutFired = false
        var timeoutMillis = 400L

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_TIMEOUT -> {
                    // With no callback registered, the timeout is ignored and timeoutFired stays
                    // false.
                    timeoutCallback?.let {
                        try {
                            it.invoke()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        timeoutFired = true
                    }
                }
                MSG_REQUEST_RESULT -> {
                    resultListener?.let {
                        val result = msg.obj as? ExperimentRespInfo
                        val abTestExperiment = result?.experiment
                        // A null or non-ExperimentRespInfo result, for example when sdk is null,
                        // becomes code -1 and goes to onError with an empty message.
                        val errorCode = result?.code ?: -1
                        try {
                            if (errorCode == 0) {
                                it.onSuccess(abTestExperiment, timeoutFired)
                            } else {
                                it.onError(errorCode, result?.msg ?: "", timeoutFired)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        }
    }

    private val mainHandler = MyHandler(Looper.getMainLooper())

    /**
     * 超时请求回调
     */
    fun scheduleTimeout(timeoutMillis: Long, callback: () -> Unit) {
        mainHandler.timeoutCallback = callback
        mainHandler.timeoutMillis = timeoutMillis
    }


    /**
     * 发送请求，获取结果的回调
     */
    fun sendRequest(resultSingleRequest: AbTestResultSingleRequest, listener: ISingleResultRequestListener?) {
        mainHandler.resultListener = listener
        val businessGroup = resultSingleRequest.experimentId
        val currentTimeMillis = System.currentTimeMillis()
        val cacheTime = resultSingleRequest.cacheTime
        val cacheVersion = resultSingleRequest.cacheVersion
        val request = AbRequest(
                userGuid = userGuid,
                ssId = ssid,
                appVersion = appVersion,
                timestamp = currentTimeMillis,
                experimentId = businessGroup,
                cacheVersionId = cacheVersion,
                cacheTime = cacheTime)
        request.customVariable = resultSingleRequest.customVariable
        request.defaultArgs = resultSingleRequest.defaultArgs
        request.isNewLoad = resultSingleRequest.isNewLoad
        request.configVersion = resultSingleRequest.configVersion

        GlobalScope.launch(Dispatchers.IO) {
            // The delay is read when the coroutine starts and defaults to 400 ms unless
            // scheduleTimeout changed it.
            mainHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mainHandler.timeoutMillis) // 开启超时计时器

            val result = sdk?.requestExperiment(request)

            // Removing the timer before posting keeps an on-time result from firing the timeout;
            // with a 400 ms limit and a 600 ms request, the timeout callback runs at 400 ms and
            // onSuccess later receives timeoutFired true.
            mainHandler.removeMessages(MSG_TIMEOUT) // 关闭超时计时器

            mainHandler.obtainMessage(MSG_REQUEST_RESULT).let {
                it.obj = result
                it.sendToTarget()
            }
        }
    }

    interface ISingleResultRequestListener {
        fun onSuccess(bean: Experiment?, timeoutFired: Boolean)
        fun onError(code: Int, msg: String, timeoutFired: Boolean)
    }
}
