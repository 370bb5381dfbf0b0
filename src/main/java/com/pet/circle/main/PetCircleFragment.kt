/*
 * Shows a feed of posts in a pull-to-refresh list that can also load more pages. Row actions come
 * back through the PetCircleUIListener overrides, which call the view model and then patch one
 * adapter row by position. Results flow back through three LiveData values watched in
 * observeViewModel; onFeedLoaded uses the Int in each feed result to choose between replacing and
 * appending rows. One shared video player is paused on hide or pause, and resumes on the next
 * visible onResume only after onItemUpdated set pendingPlay. Broadcast listeners and the account
 * observer are registered in initView and released in onDestroy.
 */
package com.pet.circle.main

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.utils.PetOssUtils
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.pet.circle.main.adapter.PetCircleAdapter
import com.pet.circle.main.adapter.PetCircleVideoViewHolder
import com.pet.circle.main.entity.PetCircleCreateFeedCommentRequest
import com.pet.circle.main.entity.PetCircleFeedCommentEntity
import com.pet.circle.main.entity.PetCircleFeedListResp
import com.pet.circle.main.fragment.PetCircleCommentFragment
import com.pet.circle.main.fragment.PetCircleInputFragment
import com.pet.circle.main.ubt.PetCircleHomeUbt
import com.pet.circle.main.utils.ExoPlayerCache
import com.pet.circle.main.utils.PetCircleEvent
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.vm.PetCircleViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import java.util.concurrent.atomic.AtomicBoolean

class PetCircleFragment : BaseFragment(), IAccountService.Observer, PetCircleUIListener {

    @JvmField
    val TAG: String = "PetCircleFragment"

    /**
     * Resolved on first use and may be null, so each call in this file goes through a safe call.
     */
    private val accountService by lazy {
        HelloRouter.a(IAccountService::class.java)
    }

    /**
     * Scoped to this fragment through ViewModelProvider(this), so it lives with the fragment
     * rather than with the host activity.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(PetCircleViewModel::class.java)
    }

    /**
     * Built with this fragment, which implements PetCircleUIListener, so the adapter can reach the
     * action overrides below.
     */
    private var adapter: PetCircleAdapter = PetCircleAdapter(this)

    /**
     * Collects the broadcast listeners added in initEvent so onDestroy can remove them all with
     * one call.
     */
    private val eventCollection = PetCircleEvent.PetCircleEventCollection()

    /**
     * Kept so the publish callback can dismiss the dialog after a comment succeeds; it is cleared
     * to null at that point.
     */
    private var inputFragment: PetCircleInputFragment? = null

    /**
     * 跳转视频页后返回时是否需要恢复播放
     */
    private val pendingPlay = AtomicBoolean(false)

    /**
     * Attached to the list in initView and reused by trackExposure to start the most visible video
     * after a refresh.
     */
    private val scrollListener = PetCircleScrollListener()

    /**
     * Fragment 是否隐藏
     */
    private var hidden: Boolean = false

    companion object {
        /**
         * Stores bizScreen and containerType (default 0) in the arguments bundle; nothing in this
         * file reads them back.
         */
        fun newInstance(bizScreen: String, containerType: Int = 0): PetCircleFragment {
            return PetCircleFragment().apply {
                arguments = Bundle().apply {
                    putString("bizScreen", bizScreen)
                    putInt("containerType", containerType)
                }
            }
        }
    }

    /**
     * 1.初始化账号服务并注册account监听器
     * 2.初始化view
     */
    protected override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // Without a root view every setup step below is skipped, including listener registration
        // and the first data load.
        if (rootView == null) {
            return
        }

        // Pairs with unregisterObserver in onDestroy, so login and logout callbacks arrive for the
        // fragment's whole life.
        accountService?.registerObserver(this)

        // Makes the root fill its parent FrameLayout, whatever layout params it was inflated with.
        rootView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        rootView.findViewById<RecyclerView>(R.id.recyclerView).run {
            this.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            this.adapter = this@PetCircleFragment.adapter
            (itemAnimator as? SimpleItemAnimator)?.apply { supportsChangeAnimations = false }
            addOnScrollListener(scrollListener)
        }

        // 发布动态按钮
        rootView.findViewById<ImageView>(R.id.imagePublish).setOnClickListener {
            // When the fragment is detached, activity is null and the click does nothing, tracking
            // events included.
            activity?.run {
                PetCircleHomeUbt.Click.publishClick()
                PetCircleHomeUbt.Expose.publishExpose()
                PetCircleUIHelper.jumpPublishPostsPage(this)
            }
        }

        rootView.findViewById<SmartRefreshLayout>(R.id.refreshView).run {
            this.setEnableLoadMore(true)
            this.setRefreshHeader(ClassicsHeader(activity))
            this.setRefreshFooter(ClassicsFooter(activity))
            // A pull-down passes true as the second argument, while the initial, login and
            // broadcast reloads use the one-argument form.
            this.setOnRefreshListener { refreshLayout ->
                activity?.run {
                    viewModel.refreshData(this, true)
                }
            }
            // The appended page comes back with kind 1, and onFeedLoaded then closes the footer.
            this.setOnLoadMoreListener { refreshLayout ->
                activity?.run {
                    viewModel.loadMore(this)
                }
            }
        }

        // initEvent needs an attached activity; without one, neither broadcast listener is
        // registered.
        initEvent()
        observeViewModel()
        activity?.run {
            viewModel.refreshData(this)
        }
        // The unread count is fetched separately from the feed and reaches the list header through
        // unReadCountLiveData.
        viewModel.refreshUnReadMsgCount()
    }


    /**
     * 页面被销毁
     */
    override fun onDestroy() {
        super.onDestroy()
        // Removes both broadcast listeners from initEvent, then the account observer registered in
        // initView.
        eventCollection.unregisterAll()
        accountService?.unregisterObserver(this)
    }

    /**
     * 隐藏时暂停视频，显示时刷新未读消息
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Saved so that onResume does nothing while hidden, because a hidden fragment still gets
        // onResume when its host resumes.
        this.hidden = hidden
        if (hidden) {
            // The player is shared by all video rows, so one pause stops whichever row is playing;
            // the safe call skips this when there is no player.
            PetCircleVideoViewHolder.getSharedPlayer()?.pause()
            PetCircleHomeUbt.Page.infoListPageOut()
        } else {
            PetCircleHomeUbt.Page.infoListPageIn()
            viewModel.refreshUnReadMsgCount()
        }
    }

    /**
     * 暂停正在播放的视频
     */
    override fun onPause() {
        super.onPause()
        PetCircleVideoViewHolder.getSharedPlayer()?.pause()
        PetCircleHomeUbt.Page.infoListPageOut()
    }

    /**
     * 1.从视频页返回时恢复播放
     * 2.刷新未读消息数据
     */
    override fun onResume() {
        super.onResume()
        if (hidden) {
            return
        }
        // compareAndSet reads and clears the flag in one step, so playback resumes once per
        // video-page visit, and an ordinary resume starts nothing.
        if (pendingPlay.compareAndSet(true, false)) {
            PetCircleVideoViewHolder.getSharedPlayer()?.play()
        }
        viewModel.refreshUnReadMsgCount()
    }

    /**
     * Nothing in this file calls this.
     */
    fun onReset() {

    }

    /**
     * After logout the feed reloads and the badge is set to 0 locally, without asking the server.
     */
    override fun onLogout() {
        activity?.run {
            viewModel.refreshData(this)
        }
        // postValue hands the 0 to the main thread, where updateHeadStatus passes it to the
        // adapter header.
        viewModel.unReadCountLiveData.postValue(0)
    }

    /**
     * A failed or cancelled login leaves the list and the badge as they are.
     */
    override fun onLoginFailure() {

    }

    /**
     * Unlike logout, the unread count is fetched again from the server.
     */
    override fun onLoginSuccess() {
        activity?.run {
            viewModel.refreshData(this)
            viewModel.refreshUnReadMsgCount()
        }
    }

    override fun onLoginCancel() {

    }

    /**
     * 注册评论删除及帖子相关的事件回调
     */
    private fun initEvent() {
        // 注册评论变化事件通知
        val act = activity ?: return
        // The comment-deleted broadcast carries the id under "key_comment_id"; a missing bundle or
        // id is ignored, otherwise the comment is removed from the adapter.
        eventCollection.addListener(
            PetCircleEvent.registerListener(
                act,
                arrayOf(PetCircleEvent.actionCommentDeleted)
            ) { _, bundle ->
                bundle?.getString("key_comment_id")?.let { commentId ->
                    highlightComment(commentId)
                }
            }
        )
        // 帖子相关广播事件
        eventCollection.addListener(
            PetCircleEvent.registerListener(
                act,
                arrayOf("com.cytavel.pet.postcard.action")
            ) { _, _ ->
                activity?.run {
                    // Any broadcast with the post action reloads the first page; the intent and
                    // bundle are not read.
                    viewModel.refreshData(this)
                }
            }
        )
    }

    /**
     * 打开未读消息页并清空未读数
     */
    override fun onCountChanged(count: Int) {
        // The count argument is not used: the unread page opens and the badge is set to 0 locally.
        activity?.run {
            PetCircleUIHelper.showUnreadBadge()
            PetCircleUIHelper.openUnreadMessages(this)
            viewModel.unReadCountLiveData.postValue(0)
        }
    }


    /**
     *  打开视频页
     */
    override fun onItemUpdated(position: Int, videoUrl: String) {
        // position is not used; the flag is set after opening the video page so that onResume on
        // return resumes the shared player.
        activity?.run {
            PetCircleUIHelper.openVideo(this, videoUrl)
            pendingPlay.set(true)
        }
    }

    /**
     * 1.弹出输入评论框并处理评论回调
     * 2.评论成功后关闭输入框并更新条目
     */
    override fun showCommentInput(
        position: Int,
        postsId: String?,
        postsUserId: String?,
        commentType: Int,
        replyUserId: String?,
        replyCommentId: String?,
        originCommentId: String?,
        replyUserName: String?
    ) {
        PetCircleUIHelper.requireLogin(activity) {
            var content = ""
            // The box is prefilled only for commentType 5 with a non-empty replyUserName; for
            // example "abc" gives "abc", and other types start empty.
            if (!TextUtils.isEmpty(replyUserName) && commentType == 5) {
                content = "" + replyUserName + ""
            }
            inputFragment = PetCircleInputFragment(content, object : PetCircleInputFragment.Companion.OnPublishListener {
                override fun onPublish(content: String) {
                    // If the fragment has detached by the time the user publishes, no request is
                    // sent and no loading indicator is shown.
                    if (activity == null) {
                        return
                    } else {
                        showLoading()
                    }
                    // Carries the ids and reply targets captured from the showCommentInput
                    // arguments, with the typed text as content.
                    val request = PetCircleCreateFeedCommentRequest(commentType, postsUserId, postsId, content, replyUserId, replyCommentId, originCommentId)
                    viewModel.createComment(request) { isSuccess, errorMsg, resultCommentEntity ->
                        if (isSuccess && resultCommentEntity != null) {
                            toast("")
                            // The new comment goes first: existing [c1, c2] plus new n gives [n,
                            // c1, c2], and a null list gives [n]. The dismissal sits inside this
                            // block, so after a failure the dialog stays open.
                            adapter.updateItem(position) {
                                val records = ArrayList<PetCircleFeedCommentEntity>()
                                records.add(resultCommentEntity)
                                it.feedCommentList?.let { it1 ->
                                    records.addAll(it1)
                                }
                                it.feedCommentList = records
                                inputFragment?.dismissAllowingStateLoss()
                                inputFragment = null
                            }
                        } else {
                            toast(errorMsg ?: "网络开小差，请稍后再试")
                        }
                        // Runs on both the success and failure paths, matching the showLoading
                        // above.
                        hideLoading()
                    }
                }
            })
            // Shown with childFragmentManager, so the dialog belongs to this fragment.
            inputFragment?.show(childFragmentManager, PetCircleInputFragment::class.java.simpleName)
        }
    }

    /**
     * 1.展示评论列表
     */
    override fun showMoreCommentView(commentCount: Long, postsId: String) {
        // The comment list opens only after requireLogin runs the block.
        PetCircleUIHelper.requireLogin(activity) {
            PetCircleCommentFragment.showCommentList(childFragmentManager, commentCount, postsId)
        }
    }


    /**
     * 删除帖子确认弹框
     */
    override fun deletePosts(postsId: String?, position: Int) {
        // The first button only gets parameters here; the delete request is sent from the second
        // button's click handler.
        activity?.run {
            HMUIDialogHelper.Builder02(this).apply {
                a("")
                b("")
                a(IDialogContentProvider.ButtonParams().apply {
                    a("")
                    a(1)
                })
                a(IDialogContentProvider.ButtonParams().apply {
                    // A null postsId is sent as an empty string; on success the row at position is
                    // removed, otherwise the error or a default message is toasted.
                    a("")
                    a { view ->
                        viewModel.deleteFeed(postsId ?: "") { isSuccess, errorMsg ->
                            if (isSuccess) adapter.removeItem(position) else this@PetCircleFragment.toast(errorMsg ?: "网络开小差，请稍后再试")
                        }
                    }
                })
            }.a().show()
        }
    }

    /**
     *  点赞帖子
     */
    override fun starPosts(postsId: String?, postsUserId: String?, position: Int) {
        // The server returns the new liker list and the count is its size: three entries give
        // preferCount 3, and null gives 0 with a null list; isPrefer becomes 1.
        PetCircleUIHelper.requireLogin(activity) {
            viewModel.createFeedPrefer(postsId, postsUserId) { isSuccess, errorMsg, data ->
                if (isSuccess) {
                    adapter.updateItem(position) {
                        it.preferCount = data?.size ?: 0
                        it.feedPreferList = data
                        it.isPrefer = 1
                    }
                } else {
                    toast(errorMsg ?: "网络开小差，请稍后再试")
                }
            }
        }
    }

    /**
     * 删除评论确认弹框
     */
    override fun deleteComment(postsId: String?, userId: String?, commentId: String?, position: Int) {
        // Unlike deletePosts, the adapter is not changed here: on success a comment-deleted
        // broadcast goes out, and the listener from initEvent removes the comment by id. Failure
        // shows no message.
        activity?.run {
            HMUIDialogHelper.Builder02(this).apply {
                a("")
                b("")
                a(IDialogContentProvider.ButtonParams().apply {
                    a("")
                    a(1)
                })
                a(IDialogContentProvider.ButtonParams().apply {
                    a("")
                    a { view ->
                        viewModel.deleteComment(postsId, userId, position, commentId) { isSuccess ->
                            if (isSuccess) {
                                PetCircleEvent.sendCommentDeleted(this@run, commentId)
                            }
                        }
                    }
                })
            }.a().show()
        }
    }

    /**
     * 取消点赞
     */
    override fun unStarPosts(postsId: String?, postsUserId: String?, position: Int) {
      // Same as starPosts, except that isPrefer is set to 0 after the like is cancelled.
      PetCircleUIHelper.requireLogin(activity) {
          viewModel.cancelFeedPrefer(postsId, postsUserId) { isSuccess, errorMsg, data ->
              if (isSuccess) {
                  adapter.updateItem(position) {
                      it.preferCount = data?.size ?: 0
                      it.feedPreferList = data
                      it.isPrefer = 0
                  }
              } else {
                  toast(errorMsg ?: "网络开小差，请稍后再试")
              }
          }
      }
    }

    /**
     * 设置BaseFragment布局
     */
    override fun getContentViewId(): Int {
        // The layout must contain recyclerView, imagePublish and refreshView, which initView and
        // the helpers below look up by id.
        return R.layout.pet_circle_fragment_layout
    }

    /**
     * Removes the comment with this id from the adapter's data.
     */
    private fun highlightComment(commentId: String) {
        adapter.removeComment(commentId)
    }

    private fun updateState(hasMore: Boolean) {

    }

    /**
     *  列表刷新后触发一次可见视频的播放
     */
    private fun trackExposure(owner: PetCircleFragment) {
        // Reached through a posted runnable in onFeedLoaded, so the newly set rows are laid out
        // before the most visible video is chosen.
        owner.mRootView.findViewById<RecyclerView>(R.id.recyclerView)
            ?.run {
                owner.scrollListener.playMostVisibleVideo(this)
            }
    }

    /**
     * 1.设置下一页加载
     */
    private fun updateLoadMoreEnabled(owner: PetCircleFragment, hasMore: Boolean) {
        // When hasMoreLiveData posts false, load-more is switched off, so the footer stops asking
        // for pages.
        owner.mRootView.findViewById<SmartRefreshLayout>(R.id.refreshView).run {
            this.setEnableLoadMore(hasMore)
        }
    }

    /**
     * 列表头部未读消息设置
     */
    private fun updateHeadStatus(owner: PetCircleFragment, count: Int?) {
        // Counts arrive from refreshUnReadMsgCount or from the local zeroing in onLogout and
        // onCountChanged.
        owner.adapter.setHeadStatus(count!!)
    }

    /**
     * 1.预加载帖子图片与头像
     * 2.根据请求类型刷新或追加列表
     */
    private fun onFeedLoaded(owner: PetCircleFragment, feedList: Pair<Int, PetCircleFeedListResp?>) {
        // Warms Glide's cache before rows bind: post pictures through
        // PetOssUtils.buildImageUrl(url, 300, 0) and avatars through the thumbnail URL; empty URLs
        // are skipped.
        feedList.second?.records?.forEach {
            it.picture?.forEach { pic ->
                if (!TextUtils.isEmpty(pic.url)) {
                    Glide.with(owner.activity)
                        .load(PetOssUtils.buildImageUrl(pic.url ?: "", 300, 0))
                        .preload()
                }
            }
            if (!TextUtils.isEmpty(it.avatar)) {
                Glide.with(owner.activity)
                    .load(PetCircleUtils.getThumbnailUrl(it.avatar))
                    .preload()
            }
        }

        // Kinds 0 and 2 replace every row and close the refresh header, and kind 1 appends rows
        // and closes the footer; other kinds are ignored. For example, Pair(1, resp) with 10
        // records adds 10 rows.
        when (feedList.first) {
            0 -> {
                feedList.second?.records?.let {
                    // Cached players are released just before setData replaces the rows; the
                    // append branch keeps them. A null record list skips both calls.
                    ExoPlayerCache.releaseAll()
                    owner.adapter.setData(it)
                }
                owner.updateState(feedList.first == 2)
                // The header is closed after a 1000 ms delay, even when no records came back.
                owner.mRootView.findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh(1000)
                owner.mRootView.findViewById<RecyclerView>(R.id.recyclerView).apply {
                    // post defers autoplay until the RecyclerView has laid out the new data.
                    this.post {
                        trackExposure(owner)
                    }
                }
            }
            2 -> {
                feedList.second?.records?.let {
                    ExoPlayerCache.releaseAll()
                    owner.adapter.setData(it)
                }
                owner.updateState(feedList.first == 2)
                owner.mRootView.findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh(1000)
                owner.mRootView.findViewById<RecyclerView>(R.id.recyclerView).apply {
                    this.post {
                        trackExposure(owner)
                    }
                }
            }
            1 -> {
                feedList.second?.records?.let {
                    // Appends after the current rows, leaving cached players in place.
                    owner.adapter.addData(it)
                }
                // Called even when records is null, so the footer does not stay in its loading
                // state.
                owner.mRootView.findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore(true)
            }
            else -> {

            }
        }
    }


    /**
     * 监听 LiveData
     */
    private fun observeViewModel() {
        // Each observer uses the fragment as lifecycle owner, so updates arrive only while it is
        // at least started and stop when it is destroyed.
        viewModel.apply {
            // 刷新数据请求结果
            feedListLiveData.observe(
                this@PetCircleFragment,
                Observer {
                    // 更新列表信息
                    this@PetCircleFragment.onFeedLoaded(this@PetCircleFragment, it)
                })
            // 下一页
            hasMoreLiveData.observe(
                this@PetCircleFragment,
                Observer {
                    // 设置下一页是否为可加载状态
                    this@PetCircleFragment.updateLoadMoreEnabled(this@PetCircleFragment, it)
                })
            // 未读消息数量
            unReadCountLiveData.observe(
                this@PetCircleFragment,
                Observer {
                    // 更新头部标题组件状态
                   this@PetCircleFragment.updateHeadStatus(this@PetCircleFragment, it)
                })
        }
    }
}
