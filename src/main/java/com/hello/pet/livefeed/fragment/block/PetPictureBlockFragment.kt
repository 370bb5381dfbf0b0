/*
 * Shows one picture post inside a swipeable feed block: a horizontal paging list of photos with
 * auto-advancing progress bars, the poster's text, location, cat tags, and like, comment and share
 * counters. Block data comes from blockDataService through initRefreshData, which either fills the
 * views through refreshData, refreshDataHandle and detailDataHandle or shows the no-network view.
 * A single infinitely repeating ValueAnimator drives playback, and currIndex and progressBars are
 * state that the animator, the scroll listener and the touch listener all update through
 * setProgress. Like and comment taps pass a login check first, and continueHandle replays a
 * pending tap after login succeeds. Opening the comment dialog pauses playback, locks horizontal
 * swipes and enlarges the current picture, and dismissing it undoes each of these steps.
 */
package com.hello.pet.livefeed.fragment.block

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.activity.PetBlockImageActivity
import com.hello.pet.livefeed.adapter.PetPictureBlockAdapter
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.livefeed.dataservice.model.UserFeedDynamicData
import com.hello.pet.livefeed.repo.model.PetBlockDynamicViewModel
import com.hello.pet.livefeed.repo.response.PetBlockFeedCatLabelEntity
import com.hello.pet.livefeed.repo.response.PetBlockFeedPictureEntity
import com.hello.pet.livefeed.utils.PetBlockUIHelper
import com.hello.pet.livefeed.utils.PetBlockUtils
import com.hello.pet.livefeed.widget.ExpandCollpaseTextView
import com.hello.pet.livefeed.widget.PetPicBlockInterceptTouchListener
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.ui.utils.dp2px
import com.makeramen.roundedimageview.RoundedImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Also acts as the comment dialog's listener, so the dialog's show, dismiss and comment result
 * callbacks arrive here and keep the counters and playback in step with it.
 */
class PetPictureBlockFragment : PetBaseBlockFragment(),
    PetBlockCommentDialogFragment.DialogCommentListener {

    /**
     * Assigned in onViewCreated and unregistered in recycle, so it must be set before
     * onDestroyView runs.
     */
    private lateinit var loginObserver: IAccountService.Observer

    /**
     * Scoped to this fragment, so like requests are bound to the fragment's lifetime rather than
     * the activity's.
     */
    private val viewModel: PetBlockDynamicViewModel by lazy {
        ViewModelProvider(this).get(PetBlockDynamicViewModel::class.java)
    }

    /**
     * Scale-in first stores the item's current height in mSrcItemHeight and then grows the item to
     * mDynamicHeight. Scale-out shrinks it back to that stored height, so a scale-out is only
     * meaningful after a scale-in. If no item view exists at currIndex, the start height is 0 and
     * the update listener changes nothing.
     */
    private fun animationScaleInOut(isScaleIn: Boolean) {

        val picView = layoutManager?.findViewByPosition(currIndex)

        val srcItemHeight = picView?.height ?: 0
        val animator: ValueAnimator

        if (isScaleIn) {
            mSrcItemHeight = srcItemHeight
            animator = ValueAnimator.ofInt(srcItemHeight, mDynamicHeight)
        } else
            animator = ValueAnimator.ofInt(srcItemHeight, mSrcItemHeight)

        // The height is reassigned on every frame, so the layout is requested again each time and
        // the item resizes smoothly over the 200 ms.
        animator.addUpdateListener { animation ->
            val layoutParams = picView?.layoutParams
            val updateHeight = animation.animatedValue as Int
            layoutParams?.height = updateHeight
            picView?.layoutParams = layoutParams
        }
        animator.duration = 200
        animator.start()
    }

    /**
     * Sizes the dialog to the list height minus mDynamicHeight plus 55 dp. For example, a 1600 px
     * list, a 600 px dynamic height and 165 px for 55 dp at density 3 give 1165 px. isCommentClick
     * is cleared only when the login check lets the block run, so an unfinished login leaves the
     * tap pending for continueHandle.
     */
    internal fun commentClickHandle() {
        val commentHeight =
            mRootView.findViewById<RecyclerView>(R.id.rv_pic).height - mDynamicHeight + dp2px(55)
        if (context != null) {
            PetBlockUIHelper.checkLoginThen(context) {
                isCommentClick = false
                PetBlockCommentDialogFragment.showDialog(
                    childFragmentManager,
                    commentHeight,
                    mDetailData?.sendUserId ?: "",
                    mFeedDynamicData?.commentCount?.toLong() ?: 0L,
                    mDetailData?.id ?: "",
                    this
                )
            }
        }
    }

    /**
     * A count of zero or below shows a fixed label instead of a number. This also covers counts
     * that deleteComment has decremented past zero.
     */
    private fun commentCountHandle(feedDynamicData: UserFeedDynamicData?) {
        if ((feedDynamicData?.commentCount?.toLong() ?: 0L) > 0) {
            mRootView.findViewById<View>(R.id.include_pic_operation)
                .findViewById<TextView>(R.id.tv_comment_num).text =
                PetBlockUtils.formatCount(feedDynamicData?.commentCount?.toFloat() ?: 0.0f)
        } else {
            mRootView.findViewById<View>(R.id.include_pic_operation)
                .findViewById<TextView>(R.id.tv_comment_num).text = "评论"
        }
    }

    /**
     * Updates the local count by one and redraws it without refetching, so the number the server
     * holds is only picked up on the next refresh.
     */
    private fun commentDialogHandle() {
        mFeedDynamicData?.apply {
            commentCount += 1
            commentCountHandle(this)
        }
    }

    companion object {

        /**
         * The data is held on the instance field mData, and the Bundle stays empty.
         */
        fun newInstance(data: Map<String, Any?>?): PetBaseBlockFragment {
            val bundle = Bundle()
            val blockFragment = PetPictureBlockFragment()
            blockFragment.arguments = bundle
            blockFragment.mData = data
            return blockFragment
        }
    }

    /**
     * The block type falls back to 2, the same value registerBlockType returns for this fragment.
     */
    private fun contentHandle(record: PetUserFeedDetail) {
        mRootView.findViewById<View>(R.id.include_pic_content)
            .findViewById<ExpandCollpaseTextView>(R.id.tv_content)
            .setBlockType(mBlockRoomData?.type ?: 2)

        mRootView.findViewById<View>(R.id.include_pic_content)
            .findViewById<ExpandCollpaseTextView>(R.id.tv_content)
            .setBusinessId(mDetailData?.id)

        // A null content hides the text view. An empty but non-null string still shows it.
        val content = record.content
        content?.let {
            mRootView.findViewById<View>(R.id.include_pic_content)
                .findViewById<ExpandCollpaseTextView>(R.id.tv_content).text = it
            mRootView.findViewById<View>(R.id.include_pic_content)
                .findViewById<ExpandCollpaseTextView>(R.id.tv_content).visibility = View.VISIBLE
        } ?: run {
            mRootView.findViewById<View>(R.id.include_pic_content)
                .findViewById<ExpandCollpaseTextView>(R.id.tv_content).visibility = View.GONE
        }
    }

    /**
     * Toggles expansion and then scrolls to the top, so the text re-collapses from its first line.
     */
    private fun contentTroggleExpand() {
        mRootView.findViewById<View>(R.id.include_pic_content)
            .findViewById<ExpandCollpaseTextView>(R.id.tv_content).troggleExpand()

        mRootView.findViewById<View>(R.id.include_pic_content)
            .findViewById<ExpandCollpaseTextView>(R.id.tv_content).scrollToTop()
    }

    /**
     * Runs only when the user is already logged in. It waits 800 ms off the main thread and then
     * replays, on the main thread, whichever of the like or comment taps is still flagged as
     * pending. Because the work is launched in lifecycleScope, it is cancelled if the fragment is
     * destroyed during the delay.
     */
    private fun continueHandle() {
        if (PetBlockUIHelper.isLoggedIn() == true) {
            lifecycleScope.launch(Dispatchers.IO) {
                delay(800)
                withContext(Dispatchers.Main) {
                    if (isLikeClick) likeClickHandle()
                    if (isCommentClick) commentClickHandle()
                }
            }
        }
    }

    /**
     * Calls every per-field renderer for a freshly loaded post. The picture list and cat tags come
     * last because they depend on currIndex and the list setup.
     */
    private fun detailDataHandle(
        record: PetUserFeedDetail,
        feedDynamicData: UserFeedDynamicData?
    ) {

        // Glide needs a context, so the avatar load is skipped while the fragment is detached.
        if (context != null) {
            Glide
                .with(requireContext())
                .load(PetBlockUtils.avatarUrl(record.avatar))
                .dontAnimate()
                .centerCrop()
                .into(
                    mRootView.findViewById<View>(R.id.include_pic_operation)
                        .findViewById<RoundedImageView>(R.id.iv_header)
                )
        }
        likeCountHandle(feedDynamicData)
        commentCountHandle(feedDynamicData)
        shareCountHandle(record)
        contentHandle(record)
        nickNameHandle(record)
        locationHandle(record)
        tagCatHandle(record)
        pictureDynamicHandle(record)
    }

    /**
     * Hides both the picture list and the loading spinner before showing the no-network view, so
     * the retry view is the only thing left on screen.
     */
    private fun errorHandle() {
        Logger.b("", "picture-->没有数据")
        mRootView.findViewById<RecyclerView>(R.id.rv_pic).visibility = View.GONE
        mRootView.findViewById<ImageView>(R.id.iv_loading).visibility = View.GONE
        hideLoadingView()
        showNoNetView()
    }

    /**
     * Any index outside progressBars counts as an empty bar. This also covers currIndex values for
     * a single picture, which has no bars.
     */
    private fun getCurrBarProgress(index: Int): Int {
        return if (index < progressBars.size) progressBars[index].progress else 0
    }

    /**
     * The view is inflated without being attached, and the caller adds it. Each bar is appended to
     * progressBars in creation order, so bar i belongs to picture i.
     */
    private fun getProgressView(): View {

        val view = layoutInflater.inflate(R.layout.pet_block_picture_progress,
            mRootView.findViewById<LinearLayout>(R.id.ll_progress), false)
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        // maxProgress is also the animator duration in milliseconds, so one progress unit equals
        // one millisecond of display time.
        progressBar.max = maxProgress
        progressBars.add(progressBar)
        return view
    }

    /**
     * Every click records a tracking event with blockIdPair and blockTypePair, which
     * refreshDataHandle fills in. Taps made before any data has loaded send empty ids.
     */
    private fun initListener() {

        PetBlockUtils.setClickListeners(
            mRootView.findViewById<View>(R.id.include_pic_operation)
                .findViewById<RoundedImageView>(R.id.iv_header),
            mRootView.findViewById<View>(R.id.include_pic_content)
                .findViewById<TextView>(R.id.tv_nick_name),
        ) {
            PetUbt.trackClick(PetClickEvent("miaowa_pic_userpic", pageId = "miaowa_pic"),
                blockIdPair, blockTypePair)
            PetBlockUIHelper.openUserHome(it.context, mDetailData?.sendUserId)
        }

        mRootView.findViewById<View>(R.id.include_pic_operation)
            .findViewById<LinearLayout>(R.id.ll_like).setOnClickListener {
                likeHandle()
            }

        mRootView.findViewById<View>(R.id.include_pic_operation)
            .findViewById<LinearLayout>(R.id.ll_comment).setOnClickListener {
                PetUbt.trackClick(PetClickEvent("miaowa_pic_comment", pageId = "miaowa_pic"),
                    blockIdPair, blockTypePair)
                isCommentClick = true
                commentClickHandle()
            }

        PetBlockUtils.setClickListeners(
            mRootView.findViewById<View>(R.id.include_pic_operation)
                .findViewById<ImageView>(R.id.iv_share),
            mRootView.findViewById<View>(R.id.include_pic_operation)
                .findViewById<TextView>(R.id.tv_share_num),
        ) {
            PetUbt.trackClick(PetClickEvent("miaowa_pic_share", pageId = "miaowa_pic"),
                blockIdPair, blockTypePair)
            // 分享点击
        }

        mRootView.findViewById<View>(R.id.include_pic_content)
            .findViewById<LinearLayout>(R.id.ll_location).setOnClickListener {
                PetUbt.trackClick(PetClickEvent("miaowa_pic_location", pageId = "miaowa_pic"),
                    blockIdPair, blockTypePair)
                mDetailData?.apply {
                    // Does nothing when the post has no cat house id.
                    catHouseId?.let {
                        PetBlockUIHelper.openCatHouse(mActivity, it)
                    }
                }
            }

        // While the text is expanded, the parent is told not to intercept touches from finger-down
        // until finger-up or cancel, so the text can scroll inside the swipeable list. Returning
        // false lets the text view handle the event normally.
        mRootView.findViewById<View>(R.id.include_pic_content)
            .findViewById<ExpandCollpaseTextView>(R.id.tv_content)
            .textView.setOnTouchListener(object : View.OnTouchListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    if (mRootView.findViewById<View>(R.id.include_pic_content)
                            .findViewById<ExpandCollpaseTextView>(R.id.tv_content).mExpanded
                    ) {
                        when (event?.action) {
                            MotionEvent.ACTION_DOWN -> v?.parent?.requestDisallowInterceptTouchEvent(
                                true)
                            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v?.parent?.requestDisallowInterceptTouchEvent(
                                false)
                        }
                    }
                    return false
                }
            })
        mRootView.findViewById<View>(R.id.include_pic_content)
            .findViewById<TextView>(R.id.tv_collpase)
            .setOnClickListener { contentTroggleExpand() }
        // The collapse button is visible exactly while the text is expanded. onPause relies on
        // this to detect the expanded state.
        mRootView.findViewById<View>(R.id.include_pic_content)
            .findViewById<ExpandCollpaseTextView>(R.id.tv_content).setExpandCollpaseListener {
                mRootView.findViewById<View>(R.id.include_pic_content)
                    .findViewById<TextView>(R.id.tv_collpase).visibility =
                    if (it) View.VISIBLE else View.GONE
            }
    }

    /**
     * Rebuilds the bars from scratch: one bar per picture when there are at least two pictures,
     * and none when there is one. With a single picture, progressBars stays empty and every
     * setProgress call leaves the UI unchanged.
     */
    private fun initProgressBar(record: PetUserFeedDetail) {
        mRootView.findViewById<LinearLayout>(R.id.ll_progress).removeAllViews()
        progressBars.clear()
        if ((record.picture?.size ?: 0) > 1) {
            record.picture?.forEach {
                mRootView.findViewById<LinearLayout>(R.id.ll_progress).addView(getProgressView())
            }
            mRootView.findViewById<LinearLayout>(R.id.ll_progress).visibility = View.VISIBLE
        } else {
            mRootView.findViewById<LinearLayout>(R.id.ll_progress).visibility = View.GONE
        }
    }

    /**
     * The adapter, layout manager and snap helper are each created only while null, so repeated
     * refreshes reuse them until recycle clears them. The progress bars are built only together
     * with a new adapter. The touch listener, by contrast, is replaced on every call, and its
     * click handler uses the pictures of the latest record.
     */
    private fun initRecycle(record: PetUserFeedDetail) {
        context?.apply {
            if (picAdapter == null) {
                Logger.b("", "picture--> picAdapter")
                picAdapter = record.picture?.let {
                    initProgressBar(record)
                    PetPictureBlockAdapter(this, it)
                }
                mRootView.findViewById<RecyclerView>(R.id.rv_pic).adapter = picAdapter
                mRootView.findViewById<RecyclerView>(R.id.rv_pic)
                    .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        // mAnimator?.isRunning is null when no animator exists, and null == false
                        // is false, so manual scroll tracking only runs when an animator exists
                        // and is not running, for example after a touch has cancelled it. In that
                        // case the first visible item becomes currIndex, with its bar filled and
                        // the earlier bars full.
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            if (mAnimator?.isRunning == false) {
                                layoutManager?.findFirstVisibleItemPosition()?.let {
                                    setProgress(it, maxProgress, false)
                                    mDetailData?.apply {
                                        tagCatHandle(this)
                                    }
                                }
                            }
                        }
                    })
            }
            if (layoutManager == null) {
                Logger.b("", "picture--> layoutManager")
                // Horizontal scrolling reads canScrollHorizontally on each call, so onShow and
                // onDismiss can lock and unlock swiping without replacing the layout manager.
                layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
                    override fun canScrollHorizontally(): Boolean {
                        return canScrollHorizontally
                    }
                }
                mRootView.findViewById<RecyclerView>(R.id.rv_pic).layoutManager = layoutManager
            }
            if (snapHelper == null) {
                Logger.b("", "picture--> snapHelper")
                // PagerSnapHelper makes each swipe settle on exactly one picture, which keeps the
                // first visible position equal to the shown picture.
                snapHelper = PagerSnapHelper()
                snapHelper?.attachToRecyclerView(mRootView.findViewById(R.id.rv_pic))
            }
            val touchListener = PetPicBlockInterceptTouchListener(this@PetPictureBlockFragment)
            mRootView.findViewById<RecyclerView>(R.id.rv_pic).setOnTouchListener(touchListener)
            touchListener.setOnViewClickListener(object : PetPicBlockInterceptTouchListener.OnViewClickListener {
                // Either a swipe or a tap stops autoplay for good and fills the current bar.
                // startPlayPicture only builds an animator when mAnimator is null, so it does not
                // create a new one.
                override fun onHorizontalSlide() {
                    mAnimator?.cancel()
                    setProgress(currIndex, maxProgress, false)
                }

                override fun onViewClick() {
                    mAnimator?.cancel()
                    setProgress(currIndex, maxProgress, false)
                    record.picture?.apply {
                        PetBlockImageActivity.start(mActivity, currIndex, this)
                    }
                }

                override fun onViewDoubleClick() {
                    // 喜欢
                    likeHandle()
                }

            })
        }
    }

    /**
     * The room data is stored even when it is null. The error view is shown only on resume or
     * retry paths, so the first load from initView leaves the loading spinner visible when there
     * is no data.
     */
    internal fun initRefreshData(blockRoomData: BlockRoomData?, isOnResume: Boolean) {

        mBlockRoomData = blockRoomData
        if (blockRoomData != null && blockRoomData.feedDetail != null) {
            refreshData(blockRoomData)
        } else {
            if (isOnResume) {
                errorHandle()
            }
        }
    }

    /**
     * createTime.toString() yields the text "null" when the post has no creation time.
     */
    private fun jumpToTagCat(catTag: PetBlockFeedCatLabelEntity) {
        PetUbt.trackClick(PetClickEvent("miaowa_pic_catpic", pageId = "miaowa_pic"),
            blockIdPair, blockTypePair)
        context?.let {
            PetBlockUIHelper.openCatLabel(
                it,
                catTag.catLabelId,
                catTag.avatar,
                catTag.name,
                mDetailData?.nickname,
                mDetailData?.createTime.toString()
            )
        }
    }

    /**
     * likeSentAt records the moment the request is sent, so onResume can tell whether its data
     * fetch started before or after this like. The activated state of the like icon decides
     * whether the request is a cancel or a create.
     */
    internal fun likeClickHandle() {
        if (context != null) {
            PetBlockUIHelper.checkLoginThen(context) {
                isLikeClick = false
                likeSentAt = SystemClock.uptimeMillis()
                if (mRootView.findViewById<View>(R.id.include_pic_operation)
                        .findViewById<ImageView>(R.id.iv_like).isActivated
                ) {
                    viewModel.cancelFeedPrefer(mDetailData?.id ?: "", mDetailData?.sendUserId?:"", UnlikeClickResultHandler(this))
                } else {
                    viewModel.createFeedPrefer(mDetailData?.id ?: "", mDetailData?.sendUserId?:"", LikeClickResultHandler(this))
                }
            }
        }
    }

    /**
     * Kotlin's elvis operator binds tighter than == and >, so a missing value counts as 0 in each
     * comparison. A missing isPrefer() leaves the icon inactive, and a missing count shows the
     * fixed label.
     */
    internal fun likeCountHandle(feedDynamicData: UserFeedDynamicData?) {
        mRootView.findViewById<View>(R.id.include_pic_operation)
            .findViewById<ImageView>(R.id.iv_like)
            .isActivated = feedDynamicData?.isPrefer() ?: 0 == 1

        if (feedDynamicData?.preferCount ?: 0 > 0) {
            mRootView.findViewById<View>(R.id.include_pic_operation)
                .findViewById<TextView>(R.id.tv_like_num).text =
                PetBlockUtils.formatCount(feedDynamicData?.preferCount?.toFloat() ?: 0.0f)
        } else {
            mRootView.findViewById<View>(R.id.include_pic_operation)
                .findViewById<TextView>(R.id.tv_like_num).text = "点赞"
        }
    }

    /**
     * Marks the like as pending before the login check, so a like tapped while logged out is
     * replayed by continueHandle after login succeeds. The double tap on a picture also calls
     * this.
     */
    private fun likeHandle() {
        PetUbt.trackClick(PetClickEvent("miaowa_pic_like", pageId = "miaowa_pic"),
            blockIdPair, blockTypePair)
        isLikeClick = true
        likeClickHandle()
    }

    /**
     * The icon and the name are shown or hidden together, based only on whether the cat house name
     * is null.
     */
    private fun locationHandle(record: PetUserFeedDetail) {
        record.catHouseName.let {
            if (it == null) {
                mRootView.findViewById<View>(R.id.include_pic_content)
                    .findViewById<ImageView>(R.id.iv_location).visibility =
                    View.GONE
                mRootView.findViewById<View>(R.id.include_pic_content)
                    .findViewById<TextView>(R.id.tv_location_name).visibility =
                    View.GONE
            } else {
                mRootView.findViewById<View>(R.id.include_pic_content)
                    .findViewById<TextView>(R.id.tv_location_name).text = it
                mRootView.findViewById<View>(R.id.include_pic_content)
                    .findViewById<ImageView>(R.id.iv_location).visibility =
                    View.VISIBLE
                mRootView.findViewById<View>(R.id.include_pic_content)
                    .findViewById<TextView>(R.id.tv_location_name).visibility =
                    View.VISIBLE
            }
        }
    }

    private fun nickNameHandle(record: PetUserFeedDetail) {
        record.nickname?.let {
            mRootView.findViewById<View>(R.id.include_pic_content)
                .findViewById<TextView>(R.id.tv_nick_name).text = "@$it"
            mRootView.findViewById<View>(R.id.include_pic_content)
                .findViewById<TextView>(R.id.tv_nick_name).visibility =
                View.VISIBLE
        } ?: run {
            mRootView.findViewById<View>(R.id.include_pic_content)
                .findViewById<TextView>(R.id.tv_nick_name).visibility =
                View.GONE
        }
    }

    /**
     * An empty or missing picture list hides the bars and leaves any existing list setup
     * untouched.
     */
    private fun pictureDynamicHandle(record: PetUserFeedDetail) {
        if (record.picture.isNullOrEmpty()) {
            mRootView.findViewById<LinearLayout>(R.id.ll_progress).visibility = View.GONE
        } else {
            initRecycle(record)
        }
    }

    /**
     * Tags are redrawn right away for the new currIndex, without waiting for the scroll to finish.
     */
    private fun pictureSmootScrollToPosiotion(index: Int) {
        mRootView.findViewById<RecyclerView>(R.id.rv_pic)
            .smoothScrollToPosition(index)
        mDetailData?.let {
            tagCatHandle(it)
        }
    }

    /**
     * Clears all playback and list state, so a view created again starts at picture 0 with a new
     * animator, adapter, layout manager and snap helper. Bars are reset to 0 before the list is
     * cleared, because the ProgressBar objects themselves may still be referenced by their views.
     */
    private fun recycle() {
        mRootView.findViewById<View>(R.id.include_pic_content)
            .findViewById<ExpandCollpaseTextView>(R.id.tv_content).recycle()
        accountService?.unregisterObserver(loginObserver)
        mRootView?.findViewById<RecyclerView>(R.id.rv_pic)?.removeAllViews()
        mRootView?.findViewById<LinearLayout>(R.id.ll_progress)?.removeAllViews()
        mAnimator?.cancel()
        mAnimator = null
        mDetailData = null
        currIndex = 0
        currProgress = 0
        layoutManager = null
        mSrcItemHeight = 0
        mSrcLineHeight = 0
        isShowDialog = false
        picAdapter = null
        snapHelper = null
        progressBars.forEach {
            it.progress = 0
        }
        progressBars.clear()
    }

    /**
     * The tracking pairs are rebuilt on every refresh. A null block type becomes the text "null"
     * through toString().
     */
    private fun refreshDataHandle(
        feedDetail: PetUserFeedDetail,
        feedDynamicData: UserFeedDynamicData?
    ) {
        Logger.b("", "picture-->有数据")
        mRootView.findViewById<ImageView>(R.id.iv_loading).visibility = View.GONE
        mDetailData = feedDetail
        mFeedDynamicData = feedDynamicData
        blockIdPair = Pair("blockId", feedDetail.id ?: "")
        blockTypePair = Pair("blockType", mBlockRoomData?.type.toString())
        mRootView.findViewById<View>(R.id.include_pic_content).visibility = View.VISIBLE
        mRootView.findViewById<View>(R.id.include_pic_operation).visibility = View.VISIBLE
        mRootView.findViewById<RecyclerView>(R.id.rv_pic).visibility = View.VISIBLE
        hideLoadingView()
        hideNoNetView()
        detailDataHandle(feedDetail, feedDynamicData)
    }

    /**
     * The refresh callback is moved onto the main thread through lifecycleScope before any views
     * are touched.
     */
    private fun refreshPageData(isOnResume: Boolean) {
        blockDataService?.refresh(mBlockRoomData) { _, data ->
            lifecycleScope.launch(Dispatchers.Main) {
                initRefreshData(data, isOnResume)
            }
        }
    }

    /**
     * Unlike the like and comment counters, the share count is shown as a raw number without
     * formatCount.
     */
    private fun shareCountHandle(record: PetUserFeedDetail) {
        if ((record.shareCount ?: 0L) > 0) {
            mRootView.findViewById<View>(R.id.include_pic_operation)
                .findViewById<TextView>(R.id.tv_share_num).text =
                record.shareCount.toString()
        } else {
            mRootView.findViewById<View>(R.id.include_pic_operation)
                .findViewById<TextView>(R.id.tv_share_num).text = "分享"
        }
    }

    /**
     * Creates the playback animator only once. Each 3000 ms cycle runs from 0 to maxProgress and
     * fills the current bar, and each repeat moves on to the next picture. The tag argument is not
     * read.
     */
    private fun startPlayPicture(tag: String) {
        pictureSmootScrollToPosiotion(currIndex)
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofInt(0, maxProgress)
            mAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {

                    val updateProgress = animation.animatedValue as Int
                    // A frame that carries the full value while the current bar is still empty is
                    // dropped, so a bar that has just been advanced to is not filled in a single
                    // step.
                    if (getCurrBarProgress(currIndex) == 0 && updateProgress == maxProgress) {
                        return
                    }
                    setProgress(currIndex, updateProgress, false)
                }
            })
            mAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                    // Wrapping past the last picture sets currIndex to -1, so the following
                    // setProgress(0, 0, false) takes its reset-all branch. With three pictures and
                    // currIndex 2, the repeat gives 3, then -1, and then setProgress zeroes all
                    // bars and sets currIndex back to 0, so playback loops to the first picture.
                    currIndex += 1
                    if (currIndex >= progressBars.size) {
                        currIndex = -1
                        setProgress(0, 0, false)
                    }
                    pictureSmootScrollToPosiotion(currIndex)
                }

                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }
            })
            mAnimator?.duration = maxProgress.toLong()
            mAnimator?.repeatMode = ValueAnimator.RESTART
            mAnimator?.repeatCount = ValueAnimator.INFINITE
            mAnimator?.interpolator = LinearInterpolator()
            // The animator starts only here, right after it is built. Later calls find mAnimator
            // non-null and skip this whole block.
            if (mAnimator?.isRunning == false) mAnimator?.start()
        }
    }

    /**
     * Shows the cat labels of the picture at currIndex, up to four of them. An index beyond the
     * picture list returns early and keeps whatever tags were last shown. A picture without labels
     * hides the tag row.
     */
    private fun tagCatHandle(record: PetUserFeedDetail) {

        if (record.picture.isNullOrEmpty()) {
            mRootView.findViewById<View>(R.id.include_pic_content)
                .findViewById<View>(R.id.include_cat_tag).visibility = View.GONE
            return
        }
        if (currIndex >= (record.picture?.size ?: 0)) {
            return
        }

        var entity: PetBlockFeedPictureEntity? = null
        entity = record.picture?.get(currIndex)

        entity?.catLabels.let {
            if (it.isNullOrEmpty()) {
                mRootView.findViewById<View>(R.id.include_pic_content)
                    .findViewById<View>(R.id.include_cat_tag).visibility = View.GONE
                return
            }
        }
        mRootView.findViewById<View>(R.id.include_pic_content)
            .findViewById<View>(R.id.include_cat_tag).visibility = View.VISIBLE
        entity?.catLabels?.take(4)?.forEachIndexed { index, catTag ->
            tagCatViewHandle(index, catTag)
        }
    }

    /**
     * Each call hides all four slots and then shows slots 1 through index+1. Because tagCatHandle
     * calls it with increasing indices, the last call leaves exactly as many slots visible as
     * there are labels. Names longer than three characters are cut to three characters followed by
     * "...", so "Whiskers" becomes "Whi...".
     */
    private fun tagCatViewHandle(index: Int, catTag: PetBlockFeedCatLabelEntity) {
        if (context == null) return
        mRootView.findViewById<View>(R.id.include_pic_content)
            .findViewById<View>(R.id.include_cat_tag).apply {

                findViewById<View>(R.id.cat_tag1).visibility = View.GONE
                findViewById<View>(R.id.cat_tag2).visibility = View.GONE
                findViewById<View>(R.id.cat_tag3).visibility = View.GONE
                findViewById<View>(R.id.cat_tag4).visibility = View.GONE

                val catName = catTag.name?.let {
                    if (it.length > 3) {
                        "${it.substring(0, 3)}..."
                    } else {
                        catTag.name
                    }
                } ?: ""
                val avatar = PetBlockUtils.avatarUrl(catTag.avatar)

                // Each branch evaluates to the slot view it filled, so the click listener set
                // after the when attaches to that slot. An index above 3 yields null, and no
                // listener is set.
                when (index) {
                    0 -> {
                        Glide
                            .with(requireContext())
                            .load(avatar)
                            .dontAnimate()
                            .into(
                                findViewById<View>(R.id.cat_tag1)
                                    .findViewById<RoundedImageView>(R.id.iv_cat_header)
                            )
                        findViewById<View>(R.id.cat_tag1)
                            .findViewById<TextView>(R.id.tv_cat_name).text = catName
                        findViewById<View>(R.id.cat_tag1).visibility = View.VISIBLE
                        findViewById<View>(R.id.cat_tag1)
                    }
                    1 -> {
                        Glide
                            .with(requireContext())
                            .load(avatar)
                            .dontAnimate()
                            .into(
                                findViewById<View>(R.id.cat_tag2)
                                    .findViewById<RoundedImageView>(R.id.iv_cat_header)
                            )
                        findViewById<View>(R.id.cat_tag2)
                            .findViewById<TextView>(R.id.tv_cat_name).text = catName
                        findViewById<View>(R.id.cat_tag1).visibility = View.VISIBLE
                        findViewById<View>(R.id.cat_tag2).visibility = View.VISIBLE
                        findViewById<View>(R.id.cat_tag2)
                    }
                    2 -> {
                        Glide
                            .with(requireContext())
                            .load(avatar)
                            .dontAnimate()
                            .into(
                                findViewById<View>(R.id.cat_tag3)
                                    .findViewById<RoundedImageView>(R.id.iv_cat_header)
                            )
                        findViewById<View>(R.id.cat_tag3)
                            .findViewById<TextView>(R.id.tv_cat_name).text = catName
                        findViewById<View>(R.id.cat_tag1).visibility = View.VISIBLE
                        findViewById<View>(R.id.cat_tag2).visibility = View.VISIBLE
                        findViewById<View>(R.id.cat_tag3).visibility = View.VISIBLE
                        findViewById<View>(R.id.cat_tag3)
                    }
                    3 -> {
                        Glide
                            .with(requireContext())
                            .load(avatar)
                            .dontAnimate()
                            .into(
                                findViewById<View>(R.id.cat_tag4)
                                    .findViewById<RoundedImageView>(R.id.iv_cat_header)
                            )
                        findViewById<View>(R.id.cat_tag4)
                            .findViewById<TextView>(R.id.tv_cat_name).text = catName
                        findViewById<View>(R.id.cat_tag1).visibility = View.VISIBLE
                        findViewById<View>(R.id.cat_tag2).visibility = View.VISIBLE
                        findViewById<View>(R.id.cat_tag3).visibility = View.VISIBLE
                        findViewById<View>(R.id.cat_tag4).visibility = View.VISIBLE
                        findViewById<View>(R.id.cat_tag4)
                    }
                    else -> null
                }?.setOnClickListener {
                    jumpToTagCat(catTag)
                }
            }
    }

    private fun testData() {
        val data = PetUserFeedDetail()
        picList.forEach {
            val entity = PetBlockFeedPictureEntity()
            entity.url = it
            if (data.picture == null) {
                data.picture = ArrayList()
            }
            data.picture?.add(entity)
        }

        mRootView.findViewById<View>(R.id.include_pic_content)
            .findViewById<ExpandCollpaseTextView>(R.id.tv_content).text =
            "啊所发生的法师打发啊都是法师打发斯蒂芬阿德发生的发斯蒂芬阿斯顿法师打发手动阀阿斯顿法师打发手动阀啊所发生的法师打发阿德发生的发斯蒂芬阿德发生的发斯蒂芬啊所发生的法师打发啊都是法师打发斯蒂芬阿德发生的发斯蒂芬阿斯顿法师打发手动阀阿斯顿法师打发手动阀啊所发生的法师打发阿德发生的发斯蒂芬阿德发生的发斯蒂芬"
        pictureDynamicHandle(data)
    }

    /**
     * Both a new comment and a reply raise the local comment count by one.
     */
    override fun commentSuccess() {
        commentDialogHandle()
    }

    /**
     * Lowers the count locally. Reaching zero or below switches the counter back to its fixed
     * label.
     */
    override fun deleteComment() {
        mFeedDynamicData?.apply {
            commentCount -= 1
            commentCountHandle(this)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.pet_block_picture_fragment
    }

    /**
     * mDynamicHeight is computed first, because the comment dialog height and the scale animation
     * both read it. The loading image is shown until refreshDataHandle or errorHandle hides it.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        mDynamicHeight = PetBlockUtils.getDynamicHeight(context)
        context?.apply {
            Glide
                .with(requireContext())
                .load(R.drawable.pet_live_loading_icon)
                .into(mRootView.findViewById<ImageView>(R.id.iv_loading))
        }
        initRefreshData(fetchCurrentBlockData(), false)
        initListener()
    }

    /**
     * Passes true so that a failed retry shows the no-network view again instead of leaving the
     * spinner visible.
     */
    override fun noNetRetry() {
        showLoadingView()
        hideNoNetView()
        refreshPageData(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.b("", "picture--> onDestroyView")
        recycle()
    }

    /**
     * Reverses each step of onShow: resumes playback, unlocks swiping, shrinks the picture back to
     * its stored height and shows the tab layout again.
     */
    override fun onDismiss(dialog: DialogInterface) {
        mAnimator?.resume()
        isShowDialog = false
        canScrollHorizontally = true
        animationScaleInOut(false)
        PetLiveTabServiceInstance.dispatchShowTabLayout()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        Logger.b("block信息流", "picture--> onFragmentHide")
        isHide = true
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        Logger.b("block信息流", "picture--> onFragmentShow")
        isHide = false
    }

    /**
     * Pauses playback and collapses expanded content, so the text starts collapsed on return. The
     * collapse button's visibility serves as the expanded flag.
     */
    override fun onPause() {
        super.onPause()
        Logger.b("", "picture-->onPause")
        mAnimator?.pause()
        if (mRootView.findViewById<View>(R.id.include_pic_content)
                .findViewById<TextView>(R.id.tv_collpase).visibility == View.VISIBLE
        ) {
            contentTroggleExpand()
        }
    }

    /**
     * Returns early unless this block is the current one in the feed. Replays pending taps, makes
     * sure the animator exists and resumes playback unless the comment dialog is open.
     */
    override fun onResume() {
        super.onResume()
        if (!isCurrentBlockPosition()) return
        continueHandle()
        startPlayPicture("")
        if (!isShowDialog) {
            mAnimator?.resume()
        }
        // Data asked for before a like was sent holds the like state from before it, so it does
        // not replace what the like's answer shows.
        val askedAt = SystemClock.uptimeMillis()
        // Only data fetched after the latest like is applied. For example, with askedAt 1000, a
        // like sent at 1200 makes likeSentAt 1200, and the result is dropped. The initial value of
        // -1 always passes. While the no-network view or the spinner is visible, a full page
        // refresh runs instead.
        blockDataService?.fetchRoomData(
            fetchCurrentBlockData(),
            callback = { subType, data ->
                if (!isVisibleNoNetView() &&
                    mRootView.findViewById<ImageView>(R.id.iv_loading).visibility != View.VISIBLE
                ) {
                    (data as? BlockRoomData)?.takeIf { likeSentAt < askedAt }?.let {
                        initRefreshData(it, true)
                    }
                } else {
                    refreshPageData(true)
                }
            })
    }

    /**
     * Pauses playback, locks horizontal swipes, enlarges the current picture to mDynamicHeight and
     * hides the tab layout while the comment dialog is open.
     */
    override fun onShow() {
        mAnimator?.pause()
        isShowDialog = true
        canScrollHorizontally = false
        animationScaleInOut(true)
        PetLiveTabServiceInstance.dispatchHideTabLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A cancelled or failed login clears both pending flags, so a later login does not replay
        // old taps. A successful login re-initialises the data service and then replays the
        // pending taps. A logout only re-initialises the service.
        loginObserver = object : IAccountService.Observer {
            override fun onLoginCancel() {
                isLikeClick = false
                isCommentClick = false
            }

            override fun onLoginFailure() {
                isLikeClick = false
                isCommentClick = false
            }

            override fun onLoginSuccess() {
                blockDataService?.init(requireContext())
                continueHandle()
            }

            override fun onLogout() {
                blockDataService?.init(requireContext())
            }

        }
        accountService?.registerObserver(loginObserver)
    }

    override fun refreshData(blockRoomData: BlockRoomData?) {
        blockRoomData?.feedDetail?.let {
            refreshDataHandle(it, blockRoomData.feedDynamicData)
        }
    }

    override fun registerBlockDesc(): String {
        return "图片block"
    }

    /**
     * A fragment that is already added cannot be reused, so a new instance is made. Otherwise this
     * instance takes the new data.
     */
    override fun registerBlockFragment(map: Map<String, Any?>?): PetBaseBlockFragment {
        return if (isAdded) {
            newInstance(map)
        } else {
            mData = map
            this
        }
    }

    override fun registerBlockType(): Int {
        return 2
    }

    override fun replySuccess() {
        commentDialogHandle()
    }

    /**
     * When the index is unchanged and this is not a resume, only that bar is updated. Otherwise
     * every bar is redrawn: earlier bars full, later bars empty, and the bar at index set to
     * progress. For example, index 2 of 4 bars with progress 500 gives 3000, 3000, 500 and 0.
     * currIndex is then set to index in both cases.
     */
    fun setProgress(index: Int, progress: Int, isOnResume: Boolean) {
        if (currIndex == index && !isOnResume) {
            if (index < progressBars.size) {
                progressBars[index].progress = progress
            }
        } else {
            progressBars.forEachIndexed { i, progressBar ->
                when {
                    i < index -> progressBar.progress = maxProgress
                    i > index -> progressBar.progress = 0
                    else -> progressBar.progress = progress
                }
            }
        }
        currIndex = index
        currProgress = progress
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Logger.b("block信息流", "视频fragment是否可见---$isVisibleToUser")
    }

    private var layoutManager: LinearLayoutManager? = null
    var snapHelper: SnapHelper? = null
    /**
     * Target height for the enlarged picture while the comment dialog is open, set once in
     * initView.
     */
    private var mDynamicHeight: Int = 0
    /**
     * Picture height stored before scale-in, used as the scale-out target. It is reset to 0 by
     * recycle.
     */
    private var mSrcItemHeight: Int = 0
    private var mSrcLineHeight: Int = 0
    var isHide: Boolean = false
    /**
     * True while the comment dialog is open, which stops onResume from resuming playback behind
     * it.
     */
    private var isShowDialog = false

    var picAdapter: PetPictureBlockAdapter? = null

    /**
     * Holds one bar per picture, in picture order, and is empty when there is one picture or
     * fewer.
     */
    var progressBars: ArrayList<ProgressBar> = ArrayList()
    var mAnimator: ValueAnimator? = null

    /**
     * Serves as both the ProgressBar maximum and the animator duration in milliseconds, so each
     * picture is shown for 3 seconds.
     */
    private val maxProgress = 3000
    var currIndex = 0
    private var currProgress = 0

    var isLikeClick = false
    /**
     * Uptime of the latest sent like request. The initial value of -1 lets the first fetch in
     * onResume always apply.
     */
    private var likeSentAt = -1L
    var isCommentClick = false
    private var mBlockRoomData: BlockRoomData? = null
    internal var mFeedDynamicData: UserFeedDynamicData? = null
    private var mDetailData: PetUserFeedDetail? = null
    /**
     * Read by the layout manager's canScrollHorizontally override. It is false only while the
     * comment dialog is open.
     */
    private var canScrollHorizontally = true

    private var blockIdPair: Pair<String, String> = Pair("blockId", "")
    private var blockTypePair: Pair<String, String> = Pair("blockType", "")

    val picList = mutableListOf(
        "https://t7.baidu.com/it/u=4256280520,1252070511&fm=193&f=GIF",
        "https://t7.baidu.com/it/u=3790649070,1089002020&fm=193&f=GIF",
        "https://t7.baidu.com/it/u=3632012520,3010336236&fm=193&f=GIF",
        "https://t7.baidu.com/it/u=3981714003,2807030356&fm=193&f=GIF",
        "https://t7.baidu.com/it/u=1021605458,1183289833&fm=193&f=GIF",
        "https://t7.baidu.com/it/u=817021964,294277829&fm=193&f=GIF",
        "https://t7.baidu.com/it/u=2524009641,212650422&fm=193&f=GIF",
        "https://t7.baidu.com/it/u=1641322489,2059298039&fm=193&f=GIF",
        "https://t7.baidu.com/it/u=3322176195,1585235896&fm=193&f=GIF"
    )
}
