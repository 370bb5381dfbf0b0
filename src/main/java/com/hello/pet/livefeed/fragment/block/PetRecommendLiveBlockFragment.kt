/*
 * Plays one feed block's live stream in a TXCloudVideoView, shows a loading image until the player
 * reports playing, and keeps a watcher count and a mute button in step with room data. initView
 * must run first, because it creates the lateinit player that every lifecycle method and the mute
 * logic use. onResume acts only when this block is the current one: it subscribes to room data,
 * resumes video and applies the mute rule. onPause pauses video and audio, and onDestroyView stops
 * playback. isAudioOpen is shared by the mute rule and the button handler, so the icon, the player
 * audio and this flag change together.
 */
package com.hello.pet.livefeed.fragment.block

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.block.live.PetLivePlayerObserver
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePlayer
import com.tencent.live2.V2TXLivePlayerObserver
import com.tencent.live2.impl.V2TXLivePlayerImpl
import com.tencent.rtmp.ui.TXCloudVideoView

class PetRecommendLiveBlockFragment : PetBaseBlockFragment()
{
    /**
     * Only a value of true counts as audio on, because the button handler checks isAudioOpen ==
     * true, so a null value acts as muted.
     */
    private var isAudioOpen: Boolean? = true

    private lateinit var playerView: TXCloudVideoView
    private lateinit var playerControl: V2TXLivePlayerImpl
    private lateinit var ivLoading: ImageView

    override fun getContentViewId(): Int = R.layout.pet_recommend_live_block_layout

    override fun initView(rootView: View?, savedInstanceState: Bundle?)
    {
        rootView?.run {
            playerView = findViewById(R.id.pet_recommend_txc_player_view)
            ivLoading = findViewById(R.id.pet_recommend_iv_loading)
        }

        // Every later use of playerControl throws if it runs before this assignment, because the
        // field is lateinit.
        playerControl = V2TXLivePlayerImpl(activity)
        playerControl.setProperty("kV2ClearLastImage", false)
        playerControl.setRenderView(playerView)
        // Sets the minimum and maximum cache time to the same value, so the player keeps a fixed
        // buffer.
        playerControl.setCacheParams(1f, 1f)
        // The anonymous observer is wrapped in PetLivePlayerObserver, and the wrapper's observer
        // property is what the player receives.
        playerControl.setObserver(PetLivePlayerObserver(fetchCurrentBlockData(), object : V2TXLivePlayerObserver()
        {
            override fun onVideoPlayStatusUpdate(player: V2TXLivePlayer?, status: V2TXLiveDef.V2TXLivePlayStatus?,
                reason: V2TXLiveDef.V2TXLiveStatusChangeReason?, extraInfo: Bundle?)
            {
                super.onVideoPlayStatusUpdate(player, status, reason, extraInfo)

                // Only the Playing status hides the loader, and other statuses leave it as it is.
                if (status == V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusPlaying) ivLoading.visibility = View.GONE
            }
        }).observer)

        //展示加载组件
        ivLoading.visibility = View.VISIBLE
        Glide.with(context).load(R.drawable.pet_live_loading_icon).into(ivLoading)

        //开始播放
        val data = fetchCurrentBlockData()
        // If there is no block data, streamLink is null and that null is passed to startPlay.
        playerControl.startPlay(data?.streamLink)
    }

    /**
     * 是否靜音
     */
    private fun handleAudioMute(blockRoomData: BlockRoomData?)
    {
        Logger.b("信息流","音量值"+blockRoomData?.catHouseDetail?.liteInfo?.isMuted)
        // Missing data or a null isMuted counts as not muted by the server.
        val sysAudioMute = blockRoomData?.catHouseDetail?.liteInfo?.isMuted == true
        //服务端的策略以服务端原有为主，如果原有不静音则再做用数据静处理
        if (sysAudioMute?.not() == true && SPHandle.a(context).c("pet_live_audio_mute_key")?.not() == true)
        {
            isAudioOpen = true
            playerControl.resumeAudio()
            view?.findViewById<ImageView>(R.id.pet_recommend_iv_audio_control)
                ?.setImageResource(R.drawable.pet_live_audio_white_icon)
        }
        else
        {
            view?.findViewById<ImageView>(R.id.pet_recommend_iv_audio_control)
                ?.setImageResource(R.drawable.pet_live_audio_slice_icon)
            playerControl.pauseAudio()
            isAudioOpen = false
        }
    }

    override fun onResume()
    {
        super.onResume()

        // When this block is not current, the player stays paused from onPause and no subscription
        // is made.
        if (isCurrentBlockPosition().not())
        {
            return
        }

        Logger.b(
            "block信息流",
            "生命周期---onResume--${fetchCurrentBlockData()?.catHouseName}--tabindex:${tabIndex}--block位置:${position}---当前显示的block位置:${currentBlockListPosition}----tab的当前选中：${currentTabPosition}"
        )

        // The !! throws if there is no current block data. The callback routes each update by
        // type.
        blockDataService?.fetchRoomData(fetchCurrentBlockData()!!) { type, data ->

            if (context == null)
            {
                return@fetchRoomData
            }

            when (type)
            {
                PetRoomSubDataType.USER_ONOPEN ->
                {
                }

                PetRoomSubDataType.USER_OUTHOUSE ->
                {
                    // Only a chat item carries the count used for this text.
                    if (data is BlockChatMessageItemData)
                    {
                        (view?.findViewById<TextView>(R.id.pet_recommend_tv_current_watch_count))?.text =
                            "${data.onlineUser}人在看"
                    }
                }

                PetRoomSubDataType.USER_EMPTYPLATE ->
                {
                }

                PetRoomSubDataType.DATA_CHANGE ->
                {
                    if (data is BlockRoomData)
                    {

                        // The new data is kept in blockRoomData, and refreshData also applies the
                        // mute rule again.
                        blockRoomData = data

                        refreshData(blockRoomData)
                    }
                    else if (data is BlockChatMessageItemData)
                    {

                    }
                }

                PetRoomSubDataType.USER_CHAT_DATA,
                PetRoomSubDataType.USER_CHAT_DATA_COMBINE ->
                {
                }
                else ->
                {
                }
            }
        }

        playerControl.resumeVideo()

        // The mute rule uses fetchCurrentBlockData here, not data from the subscription, which may
        // not have arrived yet.
        handleAudioMute(fetchCurrentBlockData())
    }

    override fun onPause()
    {
        super.onPause()

        // Playback resumes in onResume when this block is current again.
        playerControl.pauseVideo()
        playerControl.pauseAudio()
    }

    override fun onDestroyView()
    {
        // Playback is stopped while the view still exists, before the base class tears it down.
        playerControl.stopPlay()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Each tap flips isAudioOpen, the player audio and the icon, then reports the new state
        // through setMuted, whose callback only logs the result.
        this.view?.findViewById<ImageView>(R.id.pet_recommend_iv_audio_control)?.clickWithTrigger {
            if (isAudioOpen == true)
            {
                isAudioOpen = false
                playerControl.pauseAudio()
                this.view?.findViewById<ImageView>(R.id.pet_recommend_iv_audio_control)
                    ?.setImageResource(R.drawable.pet_live_audio_slice_icon)

                blockDataService?.setMuted(true) {

                    Logger.b("信息流", "声音控制" + JSON.toJSONString(it))
                }
            }
            else
            {
                isAudioOpen = true
                playerControl.resumeAudio()
                this.view?.findViewById<ImageView>(R.id.pet_recommend_iv_audio_control)
                    ?.setImageResource(R.drawable.pet_live_audio_white_icon)

                blockDataService?.setMuted(false) {

                    Logger.b("信息流", "声音控制" + JSON.toJSONString(it))
                }
            }
        }

        this.view?.findViewById<LinearLayout>(R.id.ll_watch_recommend)?.clickWithTrigger {
            PetLiveTabServiceInstance.dispatchTabPositionChanged(1, true)
        }
    }

    override fun refreshData(blockRoomData: BlockRoomData?)
    {
        if (blockRoomData != null)
        {
            // Prefers catHouseDetail.onlineUser and falls back to onlineNum. Skips the text if the
            // view or count TextView is absent.
            val count = blockRoomData.catHouseDetail?.onlineUser ?: blockRoomData.onlineNum

            (view?.findViewById<TextView>(R.id.pet_recommend_tv_current_watch_count))?.text =
                "${count}人在看"

            // Each refresh works out the mute state again from the server flag and the stored
            // value, which replaces whatever the button last set.
            handleAudioMute(blockRoomData)

        }
    }

    override fun registerBlockType(): Int = 5

    /**
     * Each call makes a new instance with the given map as mData, separate from this one.
     */
    override fun registerBlockFragment(map: Map<String, Any?>?): PetBaseBlockFragment
    {
        return PetRecommendLiveBlockFragment().apply {
            mData = map
        }
    }

    override fun registerBlockDesc(): String?
    {
        return null
    }
}
