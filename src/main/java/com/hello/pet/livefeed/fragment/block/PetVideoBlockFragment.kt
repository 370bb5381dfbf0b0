/*
 * Shows one video post in a feed of blocks: the operation column (avatar, like, comment and share
 * counts), the content area (nickname, expandable text, location) and the post's first video in a
 * looping ExoPlayer. Data enters through initRefreshData, from initView and from onResume or
 * noNetRetry via blockDataService; refreshDataHandle stores it and detailDataHandle fans it out to
 * the per-field handlers, ending with initPlayVideo. Likes and comments pass a login check, and
 * isLikeClick or isCommentClick keep a pending action that continueHandle replays after login or
 * on resume. A 100 ms loop keeps the seek bar in step with playback, and onDestroyView releases
 * the player.
 */
package com.hello.pet.livefeed.fragment.block

import android.animation.ValueAnimator
import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.livefeed.dataservice.model.UserFeedDynamicData
import com.hello.pet.livefeed.repo.model.PetBlockDynamicViewModel
import com.hello.pet.livefeed.utils.PetBlockUIHelper
import com.hello.pet.livefeed.utils.PetBlockUtils
import com.hello.pet.livefeed.widget.ExpandCollpaseTextView
import com.hello.pet.livefeed.widget.PetVideoBlockInterceptTouchListener
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.ui.utils.dpToPx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs

/**
 * Implements the comment dialog's listener so the dialog can report new replies, comments and
 * deletions, which adjust the comment count kept in mFeedDynamicData.
 */
class PetVideoBlockFragment
    : PetBaseBlockFragment(), MediaPlayer.OnBufferingUpdateListener, PetBlockCommentDialogFragment.DialogCommentListener {

    // Block data last given to initRefreshData; its type feeds the content view and the blockType
    // tracking pair.
    private var mBlockRoomData: BlockRoomData? = null
    // Post shown now; its id and sendUserId are used by like, comment and user-home actions, and
    // it is cleared by recycle.
    private var mDetailData: PetUserFeedDetail? = null
    // Built by initPlayVideo on the first video and set back to null by recycle, so the next view
    // builds a fresh player.
    private var player: Player? = null
    // Once set, initPlayVideo loads no other media item, so later data refreshes keep the clip
    // already playing; recycle clears it.
    private var mediaItem: MediaItem? = null
    // Last seek bar progress in milliseconds, written by onProgressChanged and used as the seek
    // target when tracking stops; null seeks to 0.
    private var currentProgress: Int? = null
    // Set by a long press on the progress area; while true, touches on that area are forwarded to
    // the seek bar.
    private var isLongClick = false
    // Set once the finger has moved more than 1 px horizontally since ACTION_DOWN, which keeps a
    // long press from entering seek mode.
    private var isMove = false
    // True while the user drags the seek bar, so the polling loop does not overwrite the dragged
    // position.
    private var isTouchProgressBar = false
    private var startX = 0f
    // Scoped to this fragment, so likes use one view model for its whole lifetime.
    private val viewModel: PetBlockDynamicViewModel by lazy {
        ViewModelProvider(this).get(PetBlockDynamicViewModel::class.java)
    }
    // Starts true so a video prepared before onFragmentShow is paused at once; continueHandle also
    // skips pending actions while it is true.
    private var isHide = true
    // Assigned in onViewCreated and unregistered in recycle, which runs from onDestroyView.
    private lateinit var loginObserver: IAccountService.Observer
    // Player height saved when the comment dialog shrinks the player, and the target height when
    // it grows back.
    private var mSrcVideoHeight = 0
    // Height from PetBlockUtils.getDynamicHeight in initView; the player shrinks to it while the
    // comment dialog is open.
    private var mDynamicHeight = 0
    // Counts here are changed in place by like and comment results and then redrawn, so the view
    // reflects them without a refetch.
    private var mFeedDynamicData: UserFeedDynamicData? = null
    private var isCommentClick: Boolean = false
    private var isLikeClick: Boolean = false
    // Uptime in ms of the last like request; -1 means none, so any fetch in onResume passes the
    // likeSentAt < askedAt check.
    private var likeSentAt = -1L
    // Tracking parameters sent with every click event; refreshDataHandle replaces both with the
    // shown post's id and block type.
    private var blockIdPair = Pair("blockId", "")
    private var blockTypePair = Pair("blockType", "3")


    // Scaling in saves the current player height and animates to mDynamicHeight; scaling out
    // animates back to the saved height. Example: a 1600 px player with mDynamicHeight 600 shrinks
    // to 600 over 200 ms, and dismissing animates 600 back to 1600.
    private fun animationScaleInOut(isScaleIn: Boolean) {
        val mPlayerViewHeight = mRootView.findViewById<PlayerView>(R.id.playerView).height
        val valueAnimator = if (isScaleIn) {
            mSrcVideoHeight = mPlayerViewHeight
            ValueAnimator.ofInt(mPlayerViewHeight, mDynamicHeight)
        } else {
            ValueAnimator.ofInt(mPlayerViewHeight, mSrcVideoHeight)
        }
        // Each frame sets the height and reassigns layoutParams, which makes the view lay out
        // again at the new height.
        valueAnimator.addUpdateListener { animation ->
            val layoutParams = mRootView.findViewById<PlayerView>(R.id.playerView)?.layoutParams
            val intValue = animation.animatedValue as Int
            layoutParams?.height = intValue

            mRootView.findViewById<PlayerView>(R.id.playerView)?.layoutParams = layoutParams
        }
        valueAnimator.duration = 200
        valueAnimator.start()
    }

    private fun commentCountHandle(feedDynamicData: UserFeedDynamicData?) {
        // Null data counts as 0, so a missing count shows the fixed label instead of a number.
        val commentCount = feedDynamicData?.commentCount?.toLong() ?: 0
        if (commentCount > 0) {
            // Positive counts go through PetBlockUtils.formatCount; zero and negative counts show
            // the fixed label below.
            mRootView.findViewById<View>(R.id.include_video_operation).findViewById<TextView>(R.id.tv_comment_num).text =
                    PetBlockUtils.formatCount(feedDynamicData?.commentCount?.toFloat() ?: 0f)
        } else {
            mRootView.findViewById<View>(R.id.include_video_operation).findViewById<TextView>(R.id.tv_comment_num).text = "评论"
        }
    }

    private fun shareCountHandle(record: PetUserFeedDetail) {
        // Unlike the like and comment counts, a positive share count is shown raw, without
        // formatCount.
        val shareCount = record.shareCount
        if ((shareCount ?: 0) > 0) {
            mRootView.findViewById<View>(R.id.include_video_operation).findViewById<TextView>(R.id.tv_share_num).text =
                    record.shareCount.toString()
        } else {
            mRootView.findViewById<View>(R.id.include_video_operation).findViewById<TextView>(R.id.tv_share_num).text = "分享"
        }
    }

    private fun likeCountHandle(feedDynamicData: UserFeedDynamicData?) {
        // The like icon's activated state mirrors isPrefer() == 1; likeClickHandle reads this
        // state to choose between cancelling and creating a like.
        mRootView.findViewById<View>(R.id.include_video_operation).findViewById<ImageView>(R.id.iv_like).isActivated =
                (feedDynamicData?.isPrefer() ?: 0) == 1
        val countPrePraise = feedDynamicData?.preferCount ?: 0
        if (countPrePraise > 0) {
            mRootView.findViewById<View>(R.id.include_video_operation).findViewById<TextView>(R.id.tv_like_num).text =
                    PetBlockUtils.formatCount(feedDynamicData?.preferCount?.toFloat() ?: 0f)
        } else {
            mRootView.findViewById<View>(R.id.include_video_operation).findViewById<TextView>(R.id.tv_like_num).text = "点赞"
        }
    }


    // Toggles the text between expanded and collapsed, then scrolls it back to the top so a
    // collapse never leaves it mid-text.
    private fun contentTroggleExpand() {
        mRootView.findViewById<View>(R.id.include_video_content).findViewById<ExpandCollpaseTextView>(R.id.tv_content).troggleExpand()
        mRootView.findViewById<View>(R.id.include_video_content).findViewById<ExpandCollpaseTextView>(R.id.tv_content).scrollToTop()
    }

    private fun nickNameHandle(record: PetUserFeedDetail) {
        val nickname = record.nickname
        if (nickname != null) {
            // Shown with an "@" prefix; a null nickname hides the view.
            mRootView.findViewById<View>(R.id.include_video_content).findViewById<TextView>(R.id.tv_nick_name).text = "@$nickname"
            mRootView.findViewById<View>(R.id.include_video_content).findViewById<TextView>(R.id.tv_nick_name).visibility = View.VISIBLE
        } else {
            mRootView.findViewById<View>(R.id.include_video_content).findViewById<TextView>(R.id.tv_nick_name).visibility = View.GONE
        }
    }

    private fun contentHandle(record: PetUserFeedDetail) {
        // Block type and business id are set before the text; with no block data the type defaults
        // to 3.
        mRootView.findViewById<View>(R.id.include_video_content).findViewById<ExpandCollpaseTextView>(R.id.tv_content)
                .setBlockType(mBlockRoomData?.type ?: 3)

        mRootView.findViewById<View>(R.id.include_video_content).findViewById<ExpandCollpaseTextView>(R.id.tv_content)
                .setBusinessId(mDetailData?.id)
        val content = record.content
        if (content != null) {
            mRootView.findViewById<View>(R.id.include_video_content).findViewById<ExpandCollpaseTextView>(R.id.tv_content).setText(content)
            mRootView.findViewById<View>(R.id.include_video_content).findViewById<ExpandCollpaseTextView>(R.id.tv_content).visibility = View.VISIBLE
        } else {
            mRootView.findViewById<View>(R.id.include_video_content).findViewById<ExpandCollpaseTextView>(R.id.tv_content).visibility = View.GONE
        }
    }


    private fun locationHandle(record: PetUserFeedDetail) {
        val catHouseName = record.catHouseName
        // The location icon and name are shown or hidden together, depending only on whether
        // catHouseName is null.
        if (catHouseName != null) {
            mRootView.findViewById<View>(R.id.include_video_content).findViewById<TextView>(R.id.tv_location_name).text = catHouseName
            mRootView.findViewById<View>(R.id.include_video_content).findViewById<ImageView>(R.id.iv_location).visibility = View.VISIBLE
            mRootView.findViewById<View>(R.id.include_video_content).findViewById<TextView>(R.id.tv_location_name).visibility = View.VISIBLE
        } else {
            mRootView.findViewById<View>(R.id.include_video_content).findViewById<ImageView>(R.id.iv_location).visibility = View.GONE
            mRootView.findViewById<View>(R.id.include_video_content).findViewById<TextView>(R.id.tv_location_name).visibility = View.GONE
        }
    }

    private fun startPlayProgress() {
        // Starts the polling loop on Default; playProgress switches to Main for every tick because
        // it touches the player and views.
        lifecycleScope.launch(Dispatchers.Default) {
            playProgress()
        }
    }

    private fun initProgressBar() {
        // Seek bar max is the duration in ms, so its progress is a playback position in ms. Runs
        // on every STATE_READY.
        mRootView.findViewById<SeekBar>(R.id.seek_bar).setMax(player?.duration?.toInt() ?: 0)
        startPlayProgress()
    }

    private fun initPlayVideo(record: PetUserFeedDetail) {
        // Only the first entry of videos is played; with none the loader is hidden and no player
        // is built.
        val urls = record.videos
        if (urls.isNullOrEmpty()) {
            Logger.d("", "video--->没有视频数据")
            mRootView.findViewById<ImageView>(R.id.iv_loading).visibility = View.GONE
            return
        }
        val dataSource = urls[0]
        getContext()?.let {
            // The cover image from the same URL shows until the player reaches STATE_READY, which
            // hides it.
            Glide.with(it).load(PetBlockUtils.toCoverUrl(dataSource?.url))
                    .into(mRootView.findViewById<ImageView>(R.id.iv_cover))
        }
        mRootView.findViewById<FrameLayout>(R.id.fl_progress).visibility = View.VISIBLE

        var realMediaItem: MediaItem? = null
        // The player is built once per view; the built-in controller is off because this fragment
        // draws its own seek bar and play icon.
        if (player == null) {
            player = SimpleExoPlayer.Builder(mActivity).build()
            mRootView.findViewById<PlayerView>(R.id.playerView).useController = false
            mRootView.findViewById<PlayerView>(R.id.playerView).player = player
            player?.addListener(object : Player.Listener {
                // READY hides the loader and cover and sets up the seek bar; IDLE only hides the
                // loader; BUFFERING and ENDED only log.
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_IDLE -> {
                            Logger.d("", "video-->播放器没有可播放的媒体")
                            mRootView.findViewById<ImageView>(R.id.iv_loading).visibility = View.GONE
                        }
                        Player.STATE_BUFFERING -> {
                            Logger.d("", "video-->正在加载数据")
                        }
                        Player.STATE_READY -> {
                            Logger.d("", "video-->播放器可以立即从当前位置开始")
                            mRootView.findViewById<ImageView>(R.id.iv_loading).visibility = View.GONE
                            mRootView.findViewById<ImageView>(R.id.iv_cover).visibility = View.GONE
                            initProgressBar()
                        }
                        Player.STATE_ENDED -> {
                            Logger.d("", "video-->视频结束了噢")
                        }
                    }
                }
            })
        }
        // Runs only for the first media item; a null URL becomes an empty string instead of
        // skipping playback.
        if (mediaItem == null) {
            realMediaItem = MediaItem.fromUri(dataSource?.url ?: "")
            mediaItem = realMediaItem
            if (realMediaItem != null) {
                player?.setMediaItem(realMediaItem)
                // playWhenReady and REPEAT_MODE_ONE loop the clip; a hidden block is paused right
                // after prepare, and a visible one plays through playVideo, which also hides the
                // play icon.
                player?.playWhenReady = true
                player?.repeatMode = Player.REPEAT_MODE_ONE
                player?.prepare()
                if (isHide) {
                    player?.pause()
                } else {
                    playVideo()
                }
            } else {
                Logger.e("", "video--->mediaItem为null")
            }
        }
    }

    private fun detailDataHandle(record: PetUserFeedDetail, feedDynamicData: UserFeedDynamicData?) {
        // The avatar loads without Glide's crossfade; then each field handler runs, with
        // initPlayVideo last.
        context?.let {
            Glide.with(it)
                    .load(PetBlockUtils.avatarUrl(record.avatar))
                    .dontAnimate()
                    .into(mRootView.findViewById<View>(R.id.include_video_operation).findViewById<ImageView>(R.id.iv_header))
        }
        likeCountHandle(feedDynamicData)
        commentCountHandle(feedDynamicData)
        shareCountHandle(record)
        contentHandle(record)
        nickNameHandle(record)
        locationHandle(record)
        initPlayVideo(record)
    }

    private fun refreshDataHandle(feedDetail: PetUserFeedDetail, feedDynamicData: UserFeedDynamicData?) {
        // Stores the data that like, comment and tracking use before any view is filled, then
        // shows both panels and hides loading and no-network views.
        mDetailData = feedDetail
        mFeedDynamicData = feedDynamicData
        blockIdPair = Pair("blockId", feedDetail?.id ?: "")
        blockTypePair = Pair("blockType", mBlockRoomData?.type.toString())
        mRootView.findViewById<View>(R.id.include_video_content).visibility = View.VISIBLE
        mRootView.findViewById<View>(R.id.include_video_operation).visibility = View.VISIBLE
        hideLoadingView()
        hideNoNetView()
        detailDataHandle(feedDetail, feedDynamicData)
    }

    // Without a feedDetail the error view appears only when isOnResume is true; the first load
    // from initView passes false, so missing data there leaves the loader showing.
    internal fun initRefreshData(blockRoomData: BlockRoomData?, isOnResume: Boolean) {
        mBlockRoomData = blockRoomData
        if (blockRoomData?.feedDetail != null) {
            refreshData(blockRoomData)
        } else {
            if (isOnResume) {
                errorHandle()
            }
        }
    }

    // Hides the animated loader and the base loading view, then shows the no-network view whose
    // retry calls noNetRetry.
    private fun errorHandle() {
        mRootView.findViewById<ImageView>(R.id.iv_loading).visibility = View.GONE
        hideLoadingView()
        showNoNetView()
    }

    override fun getContentViewId(): Int = R.layout.pet_block_video_fragment

    override fun refreshData(blockRoomData: BlockRoomData?) {
        // Does nothing when the block or its feedDetail is null.
        blockRoomData?.feedDetail?.let { refreshDataHandle(it, blockRoomData.feedDynamicData) }
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // The cat tag is hidden for video posts, and the loading animation is loaded before the
        // first data is applied.
        mRootView.findViewById<View>(R.id.include_video_content).findViewById<View>(R.id.include_cat_tag).visibility = View.GONE
        mDynamicHeight = PetBlockUtils.getDynamicHeight(context)
        getContext()?.let {
            Glide.with(it).load(R.drawable.pet_live_loading_icon)
                    .into(mRootView.findViewById<ImageView>(R.id.iv_loading))
        }
        initRefreshData(fetchCurrentBlockData(), false)


        initListener()
    }

    private fun refreshPageData(isOnResume: Boolean) {
        // The callback result is handled on Main because initRefreshData touches views.
        blockDataService?.refresh(mBlockRoomData) { _, data ->
            lifecycleScope.launch(Dispatchers.Main) {
                initRefreshData(data, isOnResume)
            }
        }
    }

    private fun likeHandle() {
        // Tracks the click, then marks a pending like so it can be replayed if the login check
        // defers it.
        val pet_like = PetClickEvent("miaowa_video_like", "miaowa_video")
        PetUbt.trackClick(pet_like, blockIdPair, blockTypePair)
        isLikeClick = true
        likeClickHandle()
    }

    private fun commentDialogHandle() {
        // Adds one to the local comment count and redraws it; there is no refetch.
        mFeedDynamicData?.let {
            it.commentCount += 1
            commentCountHandle(it)
        }
    }

    private fun commentClickHandle() {
        // The dialog fills from the shrunk player's bottom edge, overlapping it by 55 dp. Example:
        // player 1600 px, mDynamicHeight 600, 55 dp at density 3 = 165 px gives 1165 px.
        val dialogHeight = mRootView.findViewById<PlayerView>(R.id.playerView).height - mDynamicHeight + 55.dpToPx()

        context?.let {
            // The lambda runs only once logged in and clears isCommentClick first; if login is
            // needed the flag stays true so continueHandle can reopen the dialog later.
            PetBlockUIHelper.checkLoginThen(it, {
                isCommentClick = false
                PetBlockCommentDialogFragment.showDialog(childFragmentManager, dialogHeight,
                        mDetailData?.sendUserId ?: "", mFeedDynamicData?.commentCount?.toLong() ?: 0, mDetailData?.id
                        ?: "", this)
            })
        }
    }

    // Used for both tap and double-tap likes; clears the pending flag and records likeSentAt
    // before sending, so onResume ignores data asked for earlier.
    internal fun likeClickHandle() {
        context?.let {
            PetBlockUIHelper.checkLoginThen(it, {
                isLikeClick = false
                likeSentAt = SystemClock.uptimeMillis()
                val isPrefer = mRootView.findViewById<View>(R.id.include_video_operation).findViewById<ImageView>(R.id.iv_like).isActivated
                val petUserFeedDynamicId = mDetailData?.id ?: ""
                val petUserFeedSendUserId = mDetailData?.sendUserId ?: ""
                // An activated icon means the post is liked, so the request cancels; otherwise it
                // creates. On success the local count moves by one and the icon is redrawn; on
                // failure a toast shows the server message or a fixed text.
                if (isPrefer) {
                    viewModel.cancelFeedPrefer(petUserFeedDynamicId, petUserFeedSendUserId) { isSuccess, message, data -> //取消点赞成功，改变点赞显示状态及点赞数字
                        if (isSuccess) {
                            mFeedDynamicData?.let {
                                it.setPrefer(0)
                                it.preferCount -= 1
                                likeCountHandle(it)
                            }
                        } else {
                            toast(message ?: "网络开小差，请稍后再试")
                        }
                    }
                } else {
                    viewModel.createFeedPrefer(petUserFeedDynamicId, petUserFeedSendUserId) { isSuccess, message, data ->//点赞成功，改变点赞显示状态及点赞数字
                        if (isSuccess) {
                            mFeedDynamicData?.let {
                                it.setPrefer(1)
                                it.preferCount += 1
                                likeCountHandle(it)
                            }
                        } else {
                            toast(message ?: "网络开小差，请稍后再试")
                        }
                    }
                }
            })
        }
    }

    private fun continueHandle() {
        // Runs only when logged in; the 800 ms wait runs off the main thread and the resume of the
        // action runs on Main.
        if (PetBlockUIHelper.isLoggedIn() == true) {
            lifecycleScope.launch(Dispatchers.Default) {
                // 延迟后在主线程继续未完成的点赞或评论操作
                delay(800)
                withContext(Dispatchers.Main) {
                    // Skipped while the block is hidden; a pending like takes priority over a
                    // pending comment, and each flag is cleared before its action runs so it runs
                    // once.
                    if (!isHide) {
                        if (isLikeClick) {
                            isLikeClick = false
                            likeClickHandle()
                        } else if (isCommentClick) {
                            isCommentClick = false
                            commentClickHandle()
                        }

                    }
                }
            }
        }
    }

    private fun initListener() {

        // On the player: a single tap toggles play and pause, a double tap likes the post.
        val interceptTouchListener = PetVideoBlockInterceptTouchListener(this)
        mRootView.findViewById<PlayerView>(R.id.playerView).setOnTouchListener(interceptTouchListener)
        interceptTouchListener.setOnViewClickListener(object : PetVideoBlockInterceptTouchListener.OnViewClickListener {
            override fun onSingleClick() {
                if (player != null && player!!.isPlaying) {

                    pauseVideo()
                } else {
                    playVideo()
                }
            }

            override fun onViewDoubleClick() {
                likeHandle()
            }
        })

        mRootView.findViewById<SeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Used only in onStopTrackingTouch to decide whether a stop is acted on.
            private val tapCheck = DoubleTapCheck()

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Fires for user drags and for the polling loop's setProgress, so currentProgress
                // and the time labels follow playback too.
                currentProgress = progress
                updateVideoTime(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isTouchProgressBar = true
                showTime()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // When check() returns false the stop is ignored: the drag flag stays set and the
                // times stay shown.
                if (!tapCheck.check()) {
                    return
                }
                isTouchProgressBar = false
                isLongClick = false
                hideTime()
                // Seeks to the last dragged position in ms and lets the polling loop resume
                // updating the bar.
                setProgress(currentProgress?.toLong() ?: 0)
            }
        })
        // Tracks horizontal movement on the progress area; once seek mode is on, events go to the
        // seek bar so dragging here moves it, and otherwise false is returned so long-click
        // detection still runs.
        mRootView.findViewById<View>(R.id.view_progress).setOnTouchListener(View.OnTouchListener { v, event ->
            when {
                event.getAction() == MotionEvent.ACTION_DOWN -> {
                    startX = event.getX()
                }
                event.getAction() == MotionEvent.ACTION_MOVE -> {
                    val moveX = event.getX()
                    val deltaX = moveX - startX
                    if (abs(deltaX) > 1) {
                        isMove = true
                    }
                }
                event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL -> {
                    isMove = false
                }
            }
            if (isLongClick) {
                return@OnTouchListener mRootView.findViewById<SeekBar>(R.id.seek_bar).onTouchEvent(event)
            } else {
                return@OnTouchListener false
            }
        })
        mRootView.findViewById<View>(R.id.view_progress).setOnLongClickListener(View.OnLongClickListener {
            // A long press without movement enters seek mode and shows the times; a press after a
            // drag does not.
            if (!isMove) {
                isLongClick = true
                showTime()
            }
            // Returns false, so the long press is not consumed.
            return@OnLongClickListener false
        })
        // Avatar and nickname share one action: track the click and open the poster's home page.
        PetBlockUtils.setClickListeners(
                mRootView.findViewById<View>(R.id.include_video_operation).findViewById<View>(R.id.iv_header),
                mRootView.findViewById<View>(R.id.include_video_content).findViewById<View>(R.id.tv_nick_name)
        ) {
            val pet_video_userpic = PetClickEvent("miaowa_video_userpic", "miaowa_video")
            PetUbt.trackClick(pet_video_userpic, blockIdPair, blockTypePair)
            PetBlockUIHelper.openUserHome(it.context, mDetailData?.sendUserId)
        }

        mRootView.findViewById<View>(R.id.include_video_operation).findViewById<LinearLayout>(R.id.ll_like).setOnClickListener {
            likeHandle()
        }

        mRootView.findViewById<View>(R.id.include_video_operation).findViewById<LinearLayout>(R.id.ll_comment).setOnClickListener {

            val pet_video_comment = PetClickEvent("miaowa_video_comment", "miaowa_video")
            PetUbt.trackClick(pet_video_comment, blockIdPair, blockTypePair)
            isCommentClick = true
            commentClickHandle()
        }

        // Share taps are tracked only; no share action is started here.
        PetBlockUtils.setClickListeners(
                mRootView.findViewById<View>(R.id.include_video_operation).findViewById<View>(R.id.iv_share),
                mRootView.findViewById<View>(R.id.include_video_operation).findViewById<View>(R.id.tv_share_num)
        ) {
            val miaowa_video_share = PetClickEvent("miaowa_video_share", "miaowa_video")
            PetUbt.trackClick(miaowa_video_share, blockIdPair, blockTypePair)
        }

        mRootView.findViewById<View>(R.id.include_video_content).findViewById<LinearLayout>(R.id.ll_location).setOnClickListener {
            val pet_video_location = PetClickEvent("miaowa_video_location", "miaowa_video")
            PetUbt.trackClick(pet_video_location, blockIdPair, blockTypePair)
            // Opens the cat house only when the post has a catHouseId.
            mDetailData?.catHouseId?.let { id ->
                PetBlockUIHelper.openCatHouse(mActivity, id)
            }
        }


        // While expanded, the text asks its parent not to intercept touches so it can scroll;
        // collapsed text returns false at once, and false is returned in every case so the text
        // view still handles the event.
        mRootView.findViewById<View>(R.id.include_video_content).findViewById<ExpandCollpaseTextView>(R.id.tv_content).textView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (!mRootView.findViewById<View>(R.id.include_video_content).findViewById<ExpandCollpaseTextView>(R.id.tv_content).mExpanded) {
                    return false
                }
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        v?.parent?.requestDisallowInterceptTouchEvent(true)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        v?.parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
                return false
            }
        })
        mRootView.findViewById<View>(R.id.include_video_content).findViewById<TextView>(R.id.tv_collpase)
                .setOnClickListener(View.OnClickListener { contentTroggleExpand() })
        // The collapse button is visible only while the listener reports true, and tapping it
        // toggles the text.
        mRootView.findViewById<View>(R.id.include_video_content).findViewById<ExpandCollpaseTextView>(R.id.tv_content)
                .setExpandCollpaseListener { isCollpase ->
                    mRootView.findViewById<View>(R.id.include_video_content).findViewById<TextView>(R.id.tv_collpase).visibility =
                            if (isCollpase) View.VISIBLE else View.GONE
                }


    }

    // Seek mode layout: shows the times, hides both panels, and swaps in larger drawables with an
    // 8 dp bar.
    private fun showTime() {
        mRootView.findViewById<LinearLayout>(R.id.ll_play_time).visibility = View.VISIBLE
        mRootView.findViewById<View>(R.id.include_video_operation).visibility = View.GONE
        mRootView.findViewById<View>(R.id.include_video_content).visibility = View.GONE
        mRootView.findViewById<SeekBar>(R.id.seek_bar).progressDrawable = ContextCompat.getDrawable(mActivity, R.drawable.pet_block_vidoe_big_progress_bg);
        mRootView.findViewById<SeekBar>(R.id.seek_bar).thumb = ContextCompat.getDrawable(mActivity, R.drawable.pet_block_thumb_big_bg);
        val layoutParams = mRootView.findViewById<SeekBar>(R.id.seek_bar).layoutParams
        layoutParams.height = 8.dpToPx()

        mRootView.findViewById<SeekBar>(R.id.seek_bar).setLayoutParams(layoutParams)
    }

    // Reverses showTime: hides the times, shows both panels, and restores the small drawables and
    // a 3 dp bar.
    private fun hideTime() {
        mRootView.findViewById<LinearLayout>(R.id.ll_play_time).visibility = View.GONE
        mRootView.findViewById<View>(R.id.include_video_operation).visibility = View.VISIBLE
        mRootView.findViewById<View>(R.id.include_video_content).visibility = View.VISIBLE
        mRootView.findViewById<SeekBar>(R.id.seek_bar).progressDrawable = ContextCompat.getDrawable(mActivity, R.drawable.pet_block_picture_progress_bg);
        mRootView.findViewById<SeekBar>(R.id.seek_bar).thumb = ContextCompat.getDrawable(mActivity, R.drawable.pet_block_thumb_bg);
        val layoutParams = mRootView.findViewById<SeekBar>(R.id.seek_bar).layoutParams
        layoutParams.height = 3.dpToPx()
        mRootView.findViewById<SeekBar>(R.id.seek_bar).setLayoutParams(layoutParams)
    }

    private fun updateVideoTime(progress: Int) {

        // Integer division truncates to whole seconds: 65,400 ms gives 65. The total is blank when
        // there is no player.
        val totalSeconds = (progress / 1000)
        val currentTime = PetBlockUtils.formatTime(totalSeconds)
        val totalTime = player?.let { PetBlockUtils.formatTime(it.duration / 1000) }
        mRootView.findViewById<TextView>(R.id.tv_current_time).text = currentTime
        mRootView.findViewById<TextView>(R.id.tv_total_time).text = totalTime
    }

    // Position in ms, the same unit as the seek bar's progress.
    private fun setProgress(progress: Long) {
        player?.seekTo(progress)
    }


    // Every 100 ms on Main, copies the player's position into the seek bar unless the user is
    // dragging. It recurses only while playing, so the loop ends once playback pauses or the
    // player is gone.
    private suspend fun playProgress() {
        delay(100)
        withContext(Dispatchers.Main) {
            if (player == null) return@withContext
            if (player!!.isPlaying) {
                if (!isTouchProgressBar) {
                    val currentPosition = player!!.currentPosition.toInt()
                    mRootView.findViewById<SeekBar>(R.id.seek_bar).setProgress(currentPosition)
                }
                playProgress()
            }
        }
    }

    // The play icon's visibility doubles as play state: onResume resumes playback only when it is
    // hidden.
    private fun playVideo() {
        mRootView.findViewById<ImageView>(R.id.iv_play_icon).visibility = View.GONE
        player?.play()
    }

    private fun pauseVideo() {
        player?.pause()
        mRootView.findViewById<ImageView>(R.id.iv_play_icon).visibility = View.VISIBLE
    }

    // Releases the player and resets playback and touch state; clearing mediaItem lets
    // initPlayVideo load the clip again into a new view.
    private fun recycle() {
        mRootView.findViewById<View>(R.id.include_video_content).findViewById<ExpandCollpaseTextView>(R.id.tv_content).recycle()
        accountService?.unregisterObserver(loginObserver)
        player?.release()
        mDetailData = null
        player = null
        isTouchProgressBar = false
        mediaItem = null
        currentProgress = null
        isLongClick = false
        isMove = false
        startX = 0f
        mSrcVideoHeight = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recycle()
    }

    // Called when the comment dialog opens: shrinks the player and hides the tab layout.
    override fun onShow() {
        animationScaleInOut(true)
        PetLiveTabServiceInstance.dispatchHideTabLayout()
    }

    // Restores the saved player height and shows the tab layout again.
    override fun onDismiss(dialog: DialogInterface) {
        animationScaleInOut(false)
        PetLiveTabServiceInstance.dispatchShowTabLayout()
    }

    // Shows loading, hides the no-network view and refetches with isOnResume true, so another
    // failure shows the error view again.
    override fun noNetRetry() {
        showLoadingView()
        hideNoNetView()
        refreshPageData(true)
    }

    override fun registerBlockDesc(): String {
        return "视频block"
    }

    override fun registerBlockFragment(map: Map<String, Any?>?): PetBaseBlockFragment {
        // An added fragment cannot be reused, so a new instance is made; otherwise this one takes
        // the map.
        return if (this.isAdded) newInstance(map) else this.also { it.mData = map }
    }

    override fun registerBlockType(): Int {
        return 1
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onResume() {
        super.onResume()
        // Only the block at the current position resumes, replays pending actions and refetches.
        if (!isCurrentBlockPosition()) return
        continueHandle()
        // Data asked for before a like was sent holds the like state from before it, so it does
        // not replace what the like's answer shows.
        val askedAt = SystemClock.uptimeMillis()
        blockDataService?.fetchRoomData(fetchCurrentBlockData()) { type, data ->
            if (isVisibleNoNetView() || mRootView.findViewById<ImageView>(R.id.iv_loading).visibility == View.VISIBLE) {
                refreshPageData(true)
            } else if (data is BlockRoomData && likeSentAt < askedAt) {
                initRefreshData(data, true)
            }
            // Resumes playback unless the user paused it, since pauseVideo is what shows the play
            // icon.
            if (mRootView.findViewById<ImageView>(R.id.iv_play_icon).visibility == View.GONE) {
                playVideo()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses on leaving; the play icon is left unchanged, so onResume can tell a user pause
        // from this one.
        player?.let {
            it.pause()
        }
        // A visible collapse button means the text is expanded, so it is collapsed before the
        // fragment is left.
        if (mRootView.findViewById<View>(R.id.include_video_content).findViewById<TextView>(R.id.tv_collpase).visibility == View.VISIBLE) {
            contentTroggleExpand()
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Marks the block hidden: new clips are paused after prepare and pending actions wait.
        isHide = true
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        isHide = false
    }

    // Registers the login observer: success re-inits the data service and replays a pending
    // action, failure or cancel drop pending actions, and logout only re-inits the service.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loginObserver = object : IAccountService.Observer {
            override fun onLoginFailure() {
                isLikeClick = false
                isCommentClick = false
            }

            override fun onLoginSuccess() {
                blockDataService?.init(requireContext())
                continueHandle()
            }

            override fun onLoginCancel() {
                isLikeClick = false
                isCommentClick = false
            }

            override fun onLogout() {
                blockDataService?.init(requireContext())
            }

        }
        accountService?.registerObserver(loginObserver)

    }

    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
        TODO("Not yet implemented")
    }

    override fun replySuccess() {
        // A new reply adds one to the comment count, the same as a new comment.
        commentDialogHandle()
    }

    override fun deleteComment() {
        // A deleted comment takes one off the local count and redraws it.
        mFeedDynamicData?.let {
            it.commentCount -= 1
            commentCountHandle(it)
        }
    }

    override fun commentSuccess() {
        commentDialogHandle()
    }

    companion object {
        /**
         * Arguments get an empty Bundle; the block map travels through mData.
         */
        fun newInstance(map: Map<String, Any?>?): PetBaseBlockFragment = PetVideoBlockFragment().apply {
            arguments = Bundle()
            mData = map
        }
    }

}
