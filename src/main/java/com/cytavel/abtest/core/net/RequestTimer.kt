/*
 * Runs a suspend action on the IO dispatcher up to retryCount times, waiting retryDelay after each
 * failure, then reports whether any attempt succeeded.
 */
package com.cytavel.abtest.core.net

import com.cheyaoshi.cknetworking.logger.Logger
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * @Description: 定时器，动作失败后间隔retryDelay重试，最多执行retryCount次，结束后回调结果。
 */
class RequestTimer(private val retryCount: Long = 3,
                   private val retryDelay: Long = 1000 * 2,
                   private val coroutineScope: CoroutineScope = CoroutineSupport(),
                   private var action: suspend () -> Boolean) {

    private var callback: ((Boolean)->Unit)? = null

    fun start() {
        coroutineScope.launch(Dispatchers.IO) {
            var isSuccess = false
            var count = 0
            for (i in 0 until retryCount) {
                if (action()) {
                    isSuccess = true
                    break
                }
                // The wait also follows the last failure, so with the defaults three failures take
                // about 6 seconds before the callback receives false.
                delay(retryDelay)
                count++
                Logger.d("abtest", "请求失败，继续尝试, count = $count")
            }
            if (isSuccess) {
                Logger.d("abtest", "请求成功, timer退出")
            }
            Logger.d("abtest", "请求结束，重试次数 $count")
            // This runs on the IO dispatcher; a callback set after this point is not called for
            // this run.
            callback?.invoke(isSuccess)
        }
    }

    fun setCallback(callback: (Boolean)->Unit) {
        this.callback = callback
    }
}
