/*
 * Logs live-player callbacks under one tag, and reports player errors as custom UBT events under a
 * fixed category id. Each error event carries the extra bundle as JSON plus the error code and
 * message.
 */
package com.pet.business.main.adapter

import android.os.Bundle
import android.util.Log

import com.alibaba.fastjson.JSON
import com.hello.pet.support.ubt.PetUbt
import com.cytavel.hiubt.event.CustomUbtEvent
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePlayer
import com.tencent.live2.V2TXLivePlayerObserver

class PetLiveObserver: V2TXLivePlayerObserver() {

    private val TAG = "直播模块"

    private val ubtCategoryId = "Live_ubt_category_id"

    //直播相关
    override fun onError(player: V2TXLivePlayer, code: Int, msg: String, extraInfo: Bundle) {
        Log.d(TAG, "[Player] onError: player-$player code-$code msg-$msg info-$extraInfo")
        // The bundle is serialized with fastjson, code and message are added, and the event is
        // sent once it is fully built.
        CustomUbtEvent("pet_custom_ubt", ubtCategoryId).apply {
            putBusinessInfo("info", JSON.toJSONString(extraInfo))
            putBusinessInfo("code", code)
            putBusinessInfo("msg", msg)
        }.also {
            PetUbt.trackCustomUbt(it)
        }
    }

    override fun onWarning(player: V2TXLivePlayer, code: Int, msg: String, extraInfo: Bundle) {
        // Warnings are only logged, not reported.
        Log.d(TAG, "[Player] Override: player-$player, i-$code, s-$msg")
    }

    /**
     * These three only log at info level.
     */
    fun onVideoLoading(player: V2TXLivePlayer, extraInfo: Bundle) {
        Log.i(TAG, "[Player] onVideoLoading: player-$player, extraInfo-$extraInfo")
    }

    fun onVideoPlaying(player: V2TXLivePlayer, firstPlay: Boolean, extraInfo: Bundle) {
        Log.i(TAG, "[Player] onVideoPlaying: player-$player firstPlay-$firstPlay info-$extraInfo")
    }

    fun onVideoResolutionChanged(player: V2TXLivePlayer, width: Int, height: Int) {
        Log.i(TAG, "[Player] onVideoResolutionChanged: player-$player width-$width height-$height")
    }

    override fun onRenderVideoFrame(player: V2TXLivePlayer, v2TXLiveVideoFrame: V2TXLiveDef.V2TXLiveVideoFrame) {
        // Calls super first, then logs on every rendered frame.
        super.onRenderVideoFrame(player, v2TXLiveVideoFrame)
        Log.d(TAG, "[Player] onRenderVideoFrame: player-$player, v2TXLiveVideoFrame-$v2TXLiveVideoFrame")
    }

    override fun onStatisticsUpdate(player: V2TXLivePlayer?, v2TXLivePlayerStatistics: V2TXLiveDef.V2TXLivePlayerStatistics?) {
        // Only forwards to super.
        super.onStatisticsUpdate(player, v2TXLivePlayerStatistics)
    }

    /**
     * Expose the private tag and category id as read-only values.
     */
    fun getTag(): String {
        return TAG
    }

    fun getUbtCategoryId(): String {
        return ubtCategoryId
    }
}
