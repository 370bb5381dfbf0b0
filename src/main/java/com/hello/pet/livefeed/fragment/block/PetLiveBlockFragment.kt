/*
 * Drives a live block. initView builds the chat list and a player bound to the stream view, then
 * fills the screen from the block's room data. While the block is current, onResume subscribes to
 * room updates from the block data service, loads chat history if the list is empty and starts the
 * stream; onPause stops the stream and leaves the block. Room updates arrive in onRoomData and go
 * to refreshData, the chat adapter or the online count. The player may be null, so every use of it
 * goes through a null check.
 */
package com.hello.pet.livefeed.fragment.block

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.routerprotocol.service.pet.config.PetConfigInstance
import com.hello.pet.R
import com.hello.pet.livefeed.adapter.PetLiveChatAdapter
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dialog.PetSendMessageDialog
import com.hello.pet.livefeed.feed.PetFeedManager
import com.hello.pet.livefeed.fragment.block.live.PetLivePlayerObserver
import com.hello.pet.livefeed.fragment.block.live.PetLiveUbt
import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.hello.pet.livefeed.widget.highlight.PetHighlight
import com.hello.pet.livefeed.widget.highlight.parameter.HighlightParameter
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePlayer
import com.tencent.live2.V2TXLivePlayerObserver
import com.tencent.live2.impl.V2TXLivePlayerImpl
import com.tencent.rtmp.ui.TXCloudVideoView
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref

/**
 * Block type 0: a live cat house. Plays its stream, shows its chat and the people watching, and
 * lets the user subscribe, switch camera, snapshot, send messages and feed the cats.
 */
class PetLiveBlockFragment : PetBaseBlockFragment() {

    /** When the stream was asked for and when it first played, for the play report. */
    class LiveUbtInfo {
        /**
         * Both are set to the same moment when play starts; the report's playFirstDuring is the
         * time from playStartTime to the first playing status.
         */
        var liveStartTime = 0L
        var playStartTime = 0L
    }

    /**
     * Built lazily through LivePresenterInitializer and used only by refreshData to choose which
     * prompt to show.
     */
    private val presenter by lazy(LivePresenterInitializer)

    internal var playerControl: V2TXLivePlayer? = null
    /**
     * Shown over the stream view when the camera is switched; only snapshotSendMsg updates it, and
     * only when given a bitmap.
     */
    internal var lastFrameBitmap: Bitmap? = null
    internal var ivLiveLoading: ImageView? = null
    internal var placeImageView: ImageView? = null
    /**
     * Makes reportLivePlay report once per startLive, which clears it.
     */
    internal var hasBuryLiveUbt = false
    internal val petUbtLiveInfo = LiveUbtInfo()
    /**
     * Non-null once the subscribe prompt has been shown, so refreshData does not show it again.
     */
    internal var subscribeTipDialog: PetHighlight? = null

    private var chatAdapter: PetLiveChatAdapter? = null
    /**
     * Local mute state, flipped by the audio button and overwritten from the room's liteInfo on
     * every refreshData.
     */
    private var isMuted = false

    override fun getContentViewId(): Int = R.layout.pet_live_block_layout

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        val room = fetchCurrentBlockData()
        ivLiveLoading = rootView?.findViewById(R.id.iv_live_loading)
        placeImageView = rootView?.findViewById(R.id.iv_place_image)
        // The adapter starts from the room's message list, which can be null.
        chatAdapter = PetLiveChatAdapter(activity, room?.messageList).apply { catHouseName = room?.catHouseName }
        rootView?.findViewById<RecyclerView>(R.id.rv_chat)?.run {
            layoutManager = LinearLayoutManager(context)
            adapter = chatAdapter
            // the user pulling the chat down at its top asks for the messages before the first one
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // canScrollVertically(-1) is false when the list is at its top.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) loadChatHistory()
                }
            })
        }
        try {
            playerControl = V2TXLivePlayerImpl(activity).apply {
                setRenderView(rootView?.findViewById<TXCloudVideoView>(R.id.txc_player_view))
                setObserver(PetLivePlayerObserver(room, object : V2TXLivePlayerObserver() {
                    override fun onVideoPlayStatusUpdate(player: V2TXLivePlayer?, status: V2TXLiveDef.V2TXLivePlayStatus?,
                        reason: V2TXLiveDef.V2TXLiveStatusChangeReason?, extraInfo: Bundle?) {
                        // Only the playing status matters: it hides the loading and placeholder
                        // images and triggers the single play report.
                        if (status != V2TXLiveDef.V2TXLivePlayStatus.V2TXLivePlayStatusPlaying) return
                        ivLiveLoading?.visibility = View.GONE
                        placeImageView?.visibility = View.GONE
                        reportLivePlay()
                    }

                    override fun onSnapshotComplete(player: V2TXLivePlayer?, image: Bitmap?) {
                        SnapshotCallback(this@PetLiveBlockFragment).invoke(image)
                    }
                }).observer)
            }
        } catch (e: Throwable) {
            // the player's native part is missing on this device: the block shows without video
            playerControl = null
        }
        initListener(rootView)
        // Without room data the screen keeps its layout defaults until refreshData gets data.
        room?.let { refreshData(it) }
    }

    private fun initListener(rootView: View?) {
        rootView ?: return
        rootView.findViewById<LinearLayout>(R.id.tv_live_subscribe).setOnClickListener { subscribe() }
        rootView.findViewById<TextView>(R.id.tv_subscribed).setOnClickListener { subscribe() }
        rootView.findViewById<View>(R.id.iv_switch_camera).setOnClickListener { switchCamera() }
        rootView.findViewById<View>(R.id.iv_snapshot).setOnClickListener { playerControl?.snapshot() }
        rootView.findViewById<View>(R.id.tv_send_msg).setOnClickListener { showSendDialog(null) }
        rootView.findViewById<View>(R.id.ll_feed).setOnClickListener {
            // The room is read when tapped, so the feed flow gets the latest room data.
            PetFeedManager.instance.openFeed(activity, fetchCurrentBlockData())
        }
        rootView.findViewById<ImageView>(R.id.iv_audio_control).setOnClickListener {
            // The toggle is applied to the player and the icon at once, then sent to the service
            // with a different log callback for muting and for unmuting.
            isMuted = !isMuted
            applyAudio()
            blockDataService?.setMuted(isMuted, if (isMuted) SoundControlLogFirstCallback else SoundControlLogSecondCallback)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the current block does this work; any other block stays idle here.
        if (!isCurrentBlockPosition()) return
        val room = fetchCurrentBlockData() ?: return
        // The feed result callback is registered again on each resume, so it points at this
        // fragment.
        PetFeedManager.instance.setResultCallback(FeedStatusCallback(this))
        blockDataService?.fetchRoomData(room) { type, data -> onRoomData(type, data) }
        // History loads only when the list is empty, so returning to the block keeps the messages
        // already shown.
        if (chatAdapter?.itemCount == 0) loadChatHistory()
        startLive(room.streamLink)
    }

    override fun onPause() {
        super.onPause()
        playerControl?.stopPlay()
        // Stops the stream and tells the service the block was left, keyed by its local block id.
        fetchCurrentBlockData()?.let { blockDataService?.leaveBlock(it.localBlockId) }
    }

    private fun onRoomData(type: PetRoomSubDataType, data: Any) {
        // Updates that arrive while the fragment has no context are dropped.
        if (context == null) return
        when (type) {
            // A new room replaces the stored blockRoomData before the screen is redrawn from it.
            PetRoomSubDataType.DATA_CHANGE -> if (data is BlockRoomData) {
                blockRoomData = data
                refreshData(data)
            }
            PetRoomSubDataType.USER_CHAT_DATA -> if (data is BlockChatMessageItemData) appendMessage(data, false)
            // The two chat types differ only in the combine flag passed to the adapter.
            PetRoomSubDataType.USER_CHAT_DATA_COMBINE -> if (data is BlockChatMessageItemData) appendMessage(data, true)
            // Join and leave events both carry the online count to show.
            PetRoomSubDataType.USER_ONOPEN, PetRoomSubDataType.USER_OUTHOUSE ->
                if (data is BlockChatMessageItemData) showOnline(data.onlineUser)
            PetRoomSubDataType.USER_EMPTYPLATE -> showTip(EmptyTipHighlightProvider(tipView("猫碗空了，快来投喂吧")), EmptyTipClickCallback, EmptyTipDismissCallback)
            else -> {
            }
        }
    }

    private fun loadChatHistory() {
        // Older messages go to the top of the list through prependMessages.
        blockDataService?.loadMoreBlockChatMessage(fetchCurrentBlockData()) { _, list -> chatAdapter?.prependMessages(list) }
    }

    private fun appendMessage(message: BlockChatMessageItemData, combine: Boolean) {
        chatAdapter?.appendMessages(listOf(message), combine)
        // Scrolls to the last item; with no adapter the target is position 0.
        view?.findViewById<RecyclerView>(R.id.rv_chat)?.scrollToPosition((chatAdapter?.itemCount ?: 1) - 1)
    }

    override fun refreshData(blockRoomData: BlockRoomData?) {
        val room = blockRoomData ?: return
        // Falls back to mRootView when view is null; with neither, nothing is drawn.
        val root = view ?: mRootView ?: return
        root.findViewById<TextView>(R.id.tv_cat_house_name).text = room.catHouseName
        // The detail's online count, when present, wins over the room's onlineNum.
        showOnline(room.catHouseDetail?.onlineUser ?: room.onlineNum)
        val subscribed = room.getSubscribe()
        // Exactly one of the two subscribe views is visible.
        root.findViewById<LinearLayout>(R.id.tv_live_subscribe).visibility = if (subscribed) View.GONE else View.VISIBLE
        root.findViewById<TextView>(R.id.tv_subscribed).visibility = if (subscribed) View.VISIBLE else View.GONE
        // A null message list leaves the current chat as it is.
        room.messageList?.let { chatAdapter?.setMessages(it) }
        // Mute follows the server's liteInfo; a missing value means unmuted.
        isMuted = room.catHouseDetail?.liteInfo?.isMuted == true
        applyAudio()
        // The first matching branch wins: the feed prompt (until its first exposure is recorded),
        // then the empty-bowl prompt, then the subscribe prompt, which is shown once.
        when {
            presenter.needsLoginOrCoinPrompt(room) && !PetConfigInstance.hasExposureEatFirstTip() ->
                showTip(EatFoodHighlightProvider(tipView("投喂猫粮，看猫咪吃饭")), EatFoodTipClickCallback, EatFoodTipDismissCallback)
            presenter.shouldShowEmptyPlatePrompt(room) ->
                showTip(EmptyTipHighlightProvider(tipView("猫碗空了，快来投喂吧")), EmptyTipClickCallback, EmptyTipDismissCallback)
            presenter.shouldShowSubscribePrompt(room) && subscribeTipDialog == null -> {
                subscribeTipDialog = PetHighlight(mRootView as FrameLayout, TopSubscribeHighlightProvider, TopSubscribeClickCallback) {}
                subscribeTipDialog?.show()
            }
        }
    }

    /** Asks the block data service for the room again and shows it. */
    fun refreshBlockData() {
        // The callback redraws from the returned data without storing it in blockRoomData, unlike
        // a DATA_CHANGE update.
        blockDataService?.refresh(fetchCurrentBlockData()) { _, data -> refreshData(data) }
    }

    /** A snapshot of the stream: offered in the send dialog, to go with a message. */
    fun snapshotSendMsg(bitmap: Bitmap?) {
        // A null bitmap keeps the previous last frame, but the dialog still opens with null.
        lastFrameBitmap = bitmap ?: lastFrameBitmap
        showSendDialog(bitmap)
    }

    private fun showSendDialog(snapshot: Bitmap?) {
        val context = context ?: return
        PetSendMessageDialog(context, "", snapshot, object : PetSendMessageDialog.Companion.ISendMessage {
            override fun onSendMessage(msg: String, send_picture: Boolean) {
                // The picture goes along only when the dialog asks for it; otherwise the message
                // is text only.
                sendMessage(msg, if (send_picture) snapshot else null)
            }
        }).show2()
    }

    private fun sendMessage(msg: String, picture: Bitmap?) {
        val room = fetchCurrentBlockData() ?: return
        // An empty path means no picture. With a picture, a JPEG at quality 90 is written to the
        // cache directory and its path is sent.
        val path = Ref.ObjectRef<String>().apply { element = "" }
        if (picture != null) {
            val file = File(requireContext().cacheDir, "live_snapshot_${System.currentTimeMillis()}.jpg")
            // use closes the stream even if compress throws.
            FileOutputStream(file).use { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            path.element = file.path
        }
        val request = CatHouseSendMessageRequest(room.catHouseId, CatHouseSendMessageRequest.TYPE_TEXT).apply {
            message = msg
            imgPath = path.element
        }
        // The callback gets the same path holder, so it can find the file written here.
        blockDataService?.sendBlockMessage(request, SendMessageCallback(path, this))
    }

    private fun subscribe() {
        val room = fetchCurrentBlockData() ?: return
        // Both subscribe views lead here; this only requests room info, and
        // SubscribeCancelCallback handles the result.
        blockDataService?.requestRoomInfo(room.catHouseId, SubscribeCancelCallback(this))
    }

    private fun switchCamera() {
        val room = fetchCurrentBlockData() ?: return
        blockDataService?.switchCatHouseCamera(room.catHouseId) { success, streamLink ->
            if (success) {
                playerControl?.stopPlay()
                placeImageView?.setImageBitmap(lastFrameBitmap)
                placeImageView?.visibility = View.VISIBLE
                room.streamLink = streamLink
                // On success, play stops, the last frame covers the stream view, and the room
                // keeps the new link before ChangeLiveCameraBitmapCallback takes over with it.
                ChangeLiveCameraBitmapCallback(this, streamLink).invoke(lastFrameBitmap)
            } else {
                showMessage("切换摄像头失败")
            }
        }
    }

    private fun startLive(streamLink: String) {
        // An empty link does nothing, and the loading image is left as it was.
        if (streamLink.isEmpty()) return
        hasBuryLiveUbt = false
        petUbtLiveInfo.liveStartTime = System.currentTimeMillis()
        petUbtLiveInfo.playStartTime = System.currentTimeMillis()
        ivLiveLoading?.visibility = View.VISIBLE
        playerControl?.startPlay(streamLink)
    }

    private fun reportLivePlay() {
        // Later playing statuses are not reported again until the next startLive.
        if (hasBuryLiveUbt) return
        hasBuryLiveUbt = true
        val room = fetchCurrentBlockData()
        PetLiveUbt.reportLivePlay(PetLiveUbt.PetUbtLiveInfo().apply {
            name = room?.catHouseName
            catHouseId = room?.catHouseId
            url = room?.streamLink
            // For example, playStartTime 10000 and first play at 11500 give playFirstDuring "1500"
            // (milliseconds).
            playFirstDuring = (System.currentTimeMillis() - petUbtLiveInfo.playStartTime).toString()
            startTime = petUbtLiveInfo.liveStartTime
        })
    }

    private fun applyAudio() {
        // Muting pauses only the stream's audio, and the icon is swapped to match.
        if (isMuted) playerControl?.pauseAudio() else playerControl?.resumeAudio()
        view?.findViewById<ImageView>(R.id.iv_audio_control)?.setImageResource(
            if (isMuted) R.drawable.pet_live_audio_slice_icon else R.drawable.pet_live_audio_white_icon
        )
    }

    private fun showOnline(count: Int) {
        (view ?: mRootView)?.findViewById<TextView>(R.id.tv_online_count)?.text = "${count}人在看"
    }

    private fun tipView(text: String): View =
        (LayoutInflater.from(requireContext()).inflate(R.layout.pet_live_tip_feed_layout, mRootView, false) as TextView).apply {
            this.text = text
        }

    private fun showTip(provider: () -> HighlightParameter, onClick: (View) -> Unit, onDismiss: () -> Unit) {
        // mRootView must be a FrameLayout, or the cast throws.
        PetHighlight(mRootView as FrameLayout, provider, onClick, onDismiss).show()
    }

    /**
     * This fragment serves block type 0.
     */
    override fun registerBlockType(): Int = 0

    override fun registerBlockDesc(): String? = null

    /**
     * Each new fragment gets the block's map as mData.
     */
    override fun registerBlockFragment(map: Map<String, Any?>?): PetBaseBlockFragment =
        PetLiveBlockFragment().apply { mData = map }
}
