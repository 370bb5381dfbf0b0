/*
 * Runs a pet feeding flow through one shared instance. openFeed stores the room and activity, then
 * fetches feed content and coin balance in parallel; once both arrive it either shows a feed
 * dialog or, on a first feed with enough balance, feeds automatically. Dialogs are pushed on a
 * stack on the main thread and report user actions back through handleAction, which feeds, shares,
 * refreshes after payment or reads a feed result. Feed responses are routed by status to a feeding
 * dialog, a success dialog plus the result callback, a recharge dialog on code 4002, or an error
 * toast. init loads config such as the per-feed amount; without it, feedCount keeps its default
 * "10".
 */
package com.hello.pet.livefeed.feed

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.feed.model.UserCoinInfo
import com.hello.pet.livefeed.feed.model.UserFeedContent
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.BlockConfigDataRequest
import com.hello.pet.livefeed.repo.request.BlockFeedContentRequest
import com.hello.pet.livefeed.repo.request.UserCoinInfoRequest
import com.hello.pet.livefeed.repo.request.UserFeedCatFoodRequest
import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.hello.pet.support.alert.IPetAlert
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.PetFeedAlert
import com.hello.pet.support.alert.wukong.PetFeedRechargeAlert
import com.hello.pet.support.alert.wukong.PetFeedShareAlert
import com.hello.pet.support.alert.wukong.PetFeedSuccAlert
import com.hello.pet.support.alert.wukong.PetFeedingAlert
import com.hello.pet.support.scope.PetGlobalScope
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.Stack

/**
 * Every dialog created here except the share dialog gets this object attached as its callback, so
 * their actions arrive in handleAction.
 */
class PetFeedManager : IPetAlertCallback {
    companion object {
        const val LOG_TAG = "feed"

        /**
         * All state below lives on this single instance, so every caller shares the same room,
         * config, balance and dialog stack.
         */
        val instance = PetFeedManager()

        // 投喂成功后置为 true，之后不再自动投喂
        var hasFedThisSession = false
    }

    /**
     * Guards init against repeated calls; onPreloadComplete clears it when the feed content
     * response had no data, so a later init reloads config.
     */
    private var initStarted = false
    /**
     * Counts successful preload responses; reaching 2 means both feed content and coin info
     * arrived. A failed request never increments it, so the preload callback then never runs.
     */
    private var preloadCount = 0
    private var feedContent: UserFeedContent? = null
    private var coinInfo: UserCoinInfo? = null
    private var blockRoom: BlockRoomData? = null
    private var activityRef: WeakReference<Activity>? = null
    private var configMap: HashMap<String, Any>? = null
    /**
     * Invoked only with true, and only for status 4.
     */
    private var resultCallback: ((Boolean) -> Unit)? = null
    /**
     * Time of the last accepted openFeed, used for the one-second debounce.
     */
    private var lastShowTime = 0L

    private val feedService: PetLiveFeedService = PetLiveFeedNetClient.getService()

    private var userId = ""
    /**
     * Kept as a string because it comes from the config map; it is converted with toInt wherever a
     * number is needed.
     */
    private var feedCount = "10"
    /**
     * The top entry is the most recently shown dialog; dismissAlert hides and removes it.
     */
    private val alertStack = Stack<IPetAlert>()

    /**
     * Status -1 shows the default error text; 2 and 3 show a feeding dialog with the record id,
     * feed count and room identity; 4 shows the success dialog and reports true; anything else
     * toasts msg. Example: status 4 with prompt "ok" gives a success dialog subtitled "ok".
     */
    private fun handleFeedResult(status: Int, prompt: String?, recordId: String?, data: BlockRoomData?, msg: String?) {
        when (status) {
            -1 -> {
                showFeedError(null)
            }
            2 -> {
                showFeedingAlert(PetFeedingAlert.FeedingAlertData().apply {
                    this.status = status
                    this.recordId = recordId ?: ""
                    // Inside apply, feedCount is the alert data's field, so the qualifier is
                    // needed to read the manager's string.
                    feedCount = this@PetFeedManager.feedCount.toInt()
                    timestamp = System.currentTimeMillis().toString()
                    if (data != null) {
                        catHouseId = data.catHouseId
                        catHouseName = data.catHouseName
                        blockCode = data.blockCode
                    }
                })
            }
            3 -> {
                showFeedingAlert(PetFeedingAlert.FeedingAlertData().apply {
                    this.status = status
                    this.recordId = recordId ?: ""
                    feedCount = this@PetFeedManager.feedCount.toInt()
                    timestamp = System.currentTimeMillis().toString()
                    if (data != null) {
                        catHouseId = data.catHouseId
                        catHouseName = data.catHouseName
                        blockCode = data.blockCode
                    }
                })
            }
            4 -> {
                showFeedSuccessAlert(prompt)
                resultCallback?.invoke(true)
            }
            else -> {
                showFeedError(msg)
            }
        }
    }

    fun openFeed(activity: Activity?, data: BlockRoomData?) {
        if (activity == null || data == null) {
            return
        }
        val now = System.currentTimeMillis()
        // Example: taps at 5000 ms and 5800 ms; the second is ignored because 800 <= 1000, and a
        // gap of exactly 1000 is also ignored.
        if (now - lastShowTime <= 1000L) {
            // 防重点击
            return
        }
        lastShowTime = now
        blockRoom = data
        activityRef = WeakReference(activity)
        updateFeedDataAndShowFeedAlert()
    }

    private fun showFeedingAlert(data: PetFeedingAlert.FeedingAlertData) {
        getCurrentActivity()?.let {
            val alert = PetFeedingAlert(it, data)
            alert.attachCallback(this)
            pushAlert(alert)
        }
    }

    /**
     * Callers run on background coroutines, so pushing and showing are moved to the main thread.
     */
    private fun pushAlert(alert: IPetAlert) {
        GlobalScope.launch(Dispatchers.Main) {
            alertStack.push(alert)
            alert.show()
        }
    }

    /**
     * Sends the feed request on a background coroutine and handles the reply there.
     */
    private fun goFeed(houseId: String, feedQuantity: Int, blockCode: String, feedSource: Int) {
        GlobalScope.launch {
            val request = UserFeedCatFoodRequest().also {
                it.id = houseId
                it.feedQuantity = feedQuantity
                it.blockCode = blockCode
                it.feedSource = feedSource
                it.timestamp = System.currentTimeMillis()
            }
            val response = feedService.userFeedCatFood(request).await()
            Logger.log(LOG_TAG, "goFeedCatFood = ${response.isSuccess}, data = ${response.data}")
            if (response.isSuccess) {
                response.data?.let {
                    // Set on any successful response that carries data, whatever its status, so
                    // showFeedAlert skips the automatic feed afterwards.
                    hasFedThisSession = true
                    handleFeedResult(it.status, "", it.recordId, blockRoom, response.msg)
                }
            } else {
                response.let {
                    // Code 4002 closes the top dialog and opens the recharge dialog, both on the
                    // main thread.
                    if (it.code == 4002) {
                        GlobalScope.launch(Dispatchers.Main) {
                            dismissAlert()
                            showRechargeAlert()
                        }
                    } else {
                        showFeedError(it.msg)
                    }
                }
            }
        }
    }

    fun setResultCallback(c: (Boolean) -> Unit) {
        resultCallback = c
    }

    fun init(userid: String) {
        if (initStarted) {
            return
        }
        initStarted = true
        preloadCount = 0
        userId = userid
        GlobalScope.launch {
            val request = BlockConfigDataRequest().also {
                it.userId = userid
            }
            val resp = feedService.blockConfigData(request).await()
            Logger.log("alert", "goBlockConfigData = ${resp.isSuccess},data = ${resp.data}")
            if (resp.isSuccess) {
                configMap = resp.data
                // The configured amount is read as a String and used by feed.do and the dialogs.
                feedCount = configMap!!["configFeedCount"] as String
            }
        }
    }

    /**
     * Synchronized because the two preload coroutines can finish at the same time on different
     * threads; the increment and the check must not interleave or the count could skip 2.
     */
    @Synchronized
    fun onPreloadComplete(callback: () -> Unit) {
        preloadCount++
        if (preloadCount == 2) {
            if (feedContent == null) {
                initStarted = false
            } else {
                feedContent?.let {
                    // Copies the coin balance's general value into the content, or 0 if coin info
                    // is null.
                    it.leftFeedMoney = coinInfo?.general ?: 0
                }
            }
            callback.invoke()
        }
    }

    /**
     * Resets the counter, then launches both requests in parallel; the callback runs in whichever
     * coroutine finishes second, not on the main thread.
     */
    private fun updateFeedPreloadData(callback: () -> Unit) {
        preloadCount = 0
        GlobalScope.launch {
            val resp = feedService.blockFeedContent(BlockFeedContentRequest()).await()
            Log.d(LOG_TAG, "getUserFeedContent = ${resp.isSuccess}, content = ${resp.data}")
            if (resp.isSuccess) {
                feedContent = resp.data
                onPreloadComplete(callback)
            }
        }
        GlobalScope.launch {
            val resp = feedService.userCoinInfo(UserCoinInfoRequest()).await()
            Log.d(LOG_TAG, "getUserGlobalDataRequest = ${resp.isSuccess}, content = ${resp.data}")
            if (resp.isSuccess) {
                coinInfo = resp.data
                onPreloadComplete(callback)
            }
        }
    }

    private fun updateFeedDataAndShowFeedAlert() {
        updateFeedPreloadData {
            // The feed dialog appears only if feed content loaded.
            feedContent?.let {
                it.leftFeedMoney = coinInfo?.general ?: 0
                showFeedAlert()
            }
        }
    }

    private fun showFeedError(msg: String?) {
        showToast(if (msg.isNullOrEmpty()) "投喂失败，请再试一次" else msg)
    }

    private fun getCurrentActivity(): Activity? {
        val activity = activityRef?.get()
        // Destroyed or collected activities count as absent, so dialogs and toasts are quietly
        // skipped.
        return if (activity != null && !activity.isDestroyed) {
            activity
        } else null
    }

    private fun showFeedSuccessAlert(subTitle: String?) {
        // Reloads content and balance first, so the success dialog shows the money left after
        // feeding.
        updateFeedPreloadData {
            val data = PetFeedAlert.FeedAlertData().also {
                it.type = "feed_success"
                feedContent?.let { data ->
                    it.leftFeedMoney = data.leftFeedMoney.toString()
                    it.feedMoney = feedCount
                }
                it.title = "投喂成功"
                it.feedButtonTextPrefix = "再"
                it.subTitle = subTitle ?: ""
            }
            getCurrentActivity()?.let {
                val alert = PetFeedSuccAlert(it, data)
                alert.attachCallback(this)
                pushAlert(alert)
            }
        }
    }

    private fun showFeedAlert() {
        feedContent?.let {
            blockRoom?.let { room ->
                val firstFeed = room.catHouseDetail?.liteInfo?.feedCatHouseNumber == 0
                // Example: first feed, balance 25, not fed this session, so goFeed sends 10 with
                // no dialog; with a balance of 9 the normal dialog is shown instead.
                if (firstFeed && it.leftFeedMoney >= 10 && !hasFedThisSession) {
                    goFeed(room.catHouseId, 10, room.blockCode, 0)
                    return
                }
                it.content = it.content
                val map = it.toHashMap()
                // Overrides the content's feedMoney with the configured amount.
                map["feedMoney"] = feedCount
                getCurrentActivity()?.let { activity ->
                    val alert = PetFeedAlert(activity, map)
                    alert.attachCallback(this)
                    pushAlert(alert)
                }
            }
        }
    }

    private fun showRechargeAlert() {
        getCurrentActivity()?.let { activity ->
            val params = configMap ?: HashMap()
            feedContent?.let { content ->
                params.put("leftMoney", content.leftFeedMoney)
            }
            val map = PetFeedRechargeAlert.buildRechargeParams(params)
            val alert = PetFeedRechargeAlert(activity, map)
            alert.attachCallback(this)
            pushAlert(alert)
        }
    }

    private fun showShareAlert() {
        getCurrentActivity()?.let { activity ->
            val feedCount = if (configMap == null) {
                "10"
            } else {
                // The share dialog's amount comes from configInvitedFeedFirst, default "10"; no
                // callback is attached to this dialog.
                configMap!!["configInvitedFeedFirst"] as String
            }
            pushAlert(PetFeedShareAlert(activity, feedCount))
        }
    }

    private fun dismissAlert() {
        // Does nothing on an empty stack.
        if (alertStack.size > 0) {
            alertStack.pop().hide()
        }
    }

    /**
     * Closes the top dialog, then reloads balance and content and shows the feed dialog again.
     */
    private fun onPaySuccess() {
        dismissAlert()
        updateFeedDataAndShowFeedAlert()
    }

    private fun showToast(msg: String?) {
        getCurrentActivity()?.let { activity ->
            PetGlobalScope.launch(Dispatchers.Main) {
                HMUIToast.toast(activity, msg)
            }
        }
    }

    /**
     * Returns true for every action, known or not.
     */
    override fun handleAction(action: String, params: Map<String, Any>?): Boolean {
        when (action) {
            "feed.do" -> {
                dismissAlert()
                blockRoom?.let {
                    goFeed(it.catHouseId, feedCount.toInt(), it.blockCode, 0)
                }
            }

            "pay.success" -> {
                // 支付成功
                Handler(Looper.getMainLooper()).postDelayed({
                    // Runs on the main looper one second after the payment action.
                    onPaySuccess()
                }, 1000)
            }

            "feed.share" -> {
                dismissAlert()
                showShareAlert()
            }

            "wukong.dismiss" -> {
                Logger.log("alert", "do action - wukong dismiss")
                if (alertStack.isNotEmpty()) {
                    // Removes the top entry without calling hide on it.
                    alertStack.pop()
                }
            }

            "feed.result" -> {
                // 投喂结果
                Logger.log(LOG_TAG, "feed result, status = ${params?.get("status")}")
                dismissAlert()
                if (params == null) {
                    return true
                }
                // Requires params to hold a "data" map with an Int "status"; a missing or
                // differently typed value makes these casts throw.
                val data = params["data"] as Map<*, *>
                val status = data["status"] as Int
                val msg = data["feedCatFullCountMessage"] ?: ""
                val code = data["code"]?.toString() ?: ""

                if (status == 2 || status == 4 || status == 3) {
                    // Passes feedCatFullCountMessage as the prompt, with an empty record id and no
                    // room, so a feeding dialog built here carries no house details.
                    handleFeedResult(status, msg as String?, "", null, "")
                } else if (code == "4002") {
                    dismissAlert()
                    showRechargeAlert()
                } else {
                    val message = data["msg"] ?: ""
                    // A non-string msg becomes empty, which falls back to the default error text.
                    showFeedError(if (message is String) message else "")
                }
            }

            else -> {

            }
        }
        return true
    }
}
