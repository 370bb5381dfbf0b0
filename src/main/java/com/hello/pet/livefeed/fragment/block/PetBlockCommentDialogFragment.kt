/*
 * Shows a post's comments in a bottom sheet whose height, post id, poster id and starting count
 * come from the arguments that showDialog puts in. Top-level comments load ten per page as the
 * list reaches its end, guarded by page, pages and loading. A send is a top-level comment (type 3)
 * unless showCommentInput has stored a reply builder and a success callback, which a successful
 * send clears. Each successful comment, reply or delete moves commentCount and the title by one
 * and tells the listener.
 */
package com.hello.pet.livefeed.fragment.block

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.networking.http.core.await
import com.cytavel.ui.widget.HMUIToast
import com.hello.pet.R
import com.hello.pet.livefeed.adapter.PetBlockCommentDialogAdapter
import com.hello.pet.livefeed.repo.response.PetBlockCancelFeedCommentRequest
import com.hello.pet.livefeed.repo.response.PetBlockCreateFeedCommentRequest
import com.hello.pet.livefeed.repo.response.PetBlockFeedCommentEntity
import com.hello.pet.livefeed.repo.response.PetBlockQueryFeedCommentPageRequest
import com.hello.pet.livefeed.repo.response.PetBlockQueryFeedCommentRecord
import com.hello.pet.livefeed.repo.response.PetBlockQueryFeedCommentReplyPageRequest
import com.hello.pet.livefeed.repo.service.PetBlockDynamicApiService
import com.hello.pet.livefeed.widget.PetBlockCommentDialogUIListener
import kotlinx.coroutines.launch

/**
 * The comments of a picture or video post in a sheet over the lower part of the block: read them
 * page by page, comment, reply and delete one's own. The block hears each change to its count.
 */
class PetBlockCommentDialogFragment : DialogFragment(), PetBlockCommentDialogUIListener {

    /** What the block hears from the sheet. */
    interface DialogCommentListener : DialogInterface.OnDismissListener {
        fun onShow()
        fun commentSuccess()
        fun replySuccess()
        fun deleteComment()
    }

    private val service = PetBlockDynamicApiService.getService()
    private var listener: DialogCommentListener? = null
    private var adapter: PetBlockCommentDialogAdapter? = null
    /**
     * Starts from the count passed in and moves by one with each successful send or delete; it is
     * not reloaded from the server.
     */
    private var commentCount = 0L
    /**
     * page is the last page loaded (0 before any) and pages is the server's page total; starting
     * at 0 and 1 lets the first load through.
     */
    private var page = 0
    private var pages = 1
    /**
     * Set while a page request is in flight, so repeated scroll-end events do not ask for the same
     * page twice.
     */
    private var loading = false
    /**
     * pending and pendingRequest are set together by showCommentInput and cleared together after a
     * successful send; while set, the next send is a reply.
     */
    private var pending: ((PetBlockFeedCommentEntity) -> Unit)? = null
    private var pendingRequest: ((String) -> PetBlockCreateFeedCommentRequest)? = null

    private val feedId: String get() = arguments?.getString(KEY_FEED_ID) ?: ""
    private val feedUserId: String get() = arguments?.getString(KEY_FEED_USER_ID) ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.PetLiveBottomDialog)
        // A missing count starts the title at 0.
        commentCount = arguments?.getLong(KEY_COMMENT_COUNT) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.pet_block_comment_dialog_layout, container, false)

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // A height of 0 or less falls back to wrap-content; for example, 1200 gives a full-width
        // sheet 1200 px tall.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, arguments?.getInt(KEY_HEIGHT)?.takeIf { it > 0 }
            ?: ViewGroup.LayoutParams.WRAP_CONTENT)
        // onShow runs on every start, including when the sheet comes back from the background, not
        // only the first time.
        listener?.onShow()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = PetBlockCommentDialogAdapter(feedId, this)
        view.findViewById<RecyclerView>(R.id.rv_comment).run {
            layoutManager = LinearLayoutManager(context)
            adapter = this@PetBlockCommentDialogFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // canScrollVertically(1) is false when the list is at its bottom; loadPage
                    // itself ignores calls while loading or after the last page.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) loadPage()
                }
            })
        }
        view.findViewById<View>(R.id.iv_comment_close).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<View>(R.id.tv_comment_send).setOnClickListener { send() }
        updateTitle()
        loadPage()
    }

    private fun updateTitle() {
        view?.findViewById<TextView>(R.id.tv_comment_title)?.text = "${commentCount}条评论"
    }

    private fun loadPage() {
        // For example, after the server reports curPage 3 of 3 pages, page >= pages stops any
        // further request.
        if (page >= pages || loading) return
        loading = true
        // loading is cleared in invokeOnCompletion, so it resets whether the request finishes,
        // returns early or fails.
        lifecycleScope.launch {
            val resp = service.queryFeedCommentPage(PetBlockQueryFeedCommentPageRequest(null, feedId, page + 1, PAGE_SIZE)).await()
            // No data ends the request with page unchanged, so the next scroll to the end asks for
            // the same page again.
            val data = resp.data ?: return@launch
            // The server's curPage wins. Without page info the counter just advances and pages
            // becomes equal to it, so no further page is requested.
            page = data.page?.curPage ?: page + 1
            pages = data.page?.pages ?: page
            adapter?.addComments(data.records)
        }.invokeOnCompletion { loading = false }
    }

    private fun send() {
        val input = view?.findViewById<EditText>(R.id.et_comment) ?: return
        val content = input.text.toString().trim()
        // Input that is blank after trimming sends nothing.
        if (content.isEmpty()) return
        // With no stored reply builder, the request is a top-level comment of type 3 on this post,
        // with the reply fields null.
        val build = pendingRequest ?: { text -> PetBlockCreateFeedCommentRequest(3, feedUserId, feedId, text, null, null, null) }
        // The builder and the reply callback are both read now, before the coroutine starts, so a
        // showCommentInput call during the request does not change this send.
        val onReply = pending
        lifecycleScope.launch {
            val request = build(content)
            val resp = service.createFeedComment(request).await()
            // The created comment is the first element of the response list. A failed response or
            // an empty list shows the server message or a fixed toast and keeps the input and the
            // reply target.
            val comment = resp.data?.firstOrNull()
            if (!resp.isSuccess || comment == null) {
                HMUIToast.toast(context, resp.msg ?: "网络开小差，请稍后再试")
                return@launch
            }
            input.setText("")
            // Resets the reply hint that showCommentInput set, since the reply target is cleared
            // below.
            input.hint = "说点什么..."
            pending = null
            pendingRequest = null
            // Comments and replies alike raise the total by one.
            commentCount++
            updateTitle()
            // The type of the request actually sent decides. Type 3 adds a new record built field
            // by field from the created comment; any other type hands the comment to the stored
            // reply callback.
            if (request.commentType == 3) {
                adapter?.addComment(PetBlockQueryFeedCommentRecord(comment.id, comment.userFeedId, comment.feedUserId,
                    comment.commentUserId, comment.userName, comment.avatar, comment.content, comment.region,
                    comment.createTime, comment.isSelf, 0))
                listener?.commentSuccess()
            } else {
                onReply?.invoke(comment)
                listener?.replySuccess()
            }
        }
    }

    override fun showCommentInput(
        feedId: String, feedUserId: String, commentType: Int, replyUserId: String?, replyCommentId: String?,
        originCommentId: String?, replyUserName: String?, onSuccess: (comment: PetBlockFeedCommentEntity) -> Unit
    ) {
        // Nothing is sent here; this only stores how the next send is built, with commentType and
        // the reply ids given here.
        pending = onSuccess
        // When originCommentId is null, replyCommentId is used as the origin as well.
        pendingRequest = { text ->
            PetBlockCreateFeedCommentRequest(commentType, feedUserId, feedId, text, replyUserId, replyCommentId,
                originCommentId ?: replyCommentId)
        }
        view?.findViewById<EditText>(R.id.et_comment)?.run {
            // The hint names the user being replied to, or shows no name when replyUserName is
            // null.
            hint = "回复 ${replyUserName ?: ""}"
            requestFocus()
        }
    }

    override fun deleteComment(feedId: String, userId: String, commentId: String, type: Int, callback: () -> Unit) {
        lifecycleScope.launch {
            val request = PetBlockCancelFeedCommentRequest().apply {
                commentType = type
                id = commentId
                feedUserId = userId
                userFeedId = feedId
            }
            val resp = service.cancelFeedComment(request).await()
            // The adapter's callback runs first, then the count drops by one, for a reply as for a
            // comment. A failed delete only shows a message.
            if (resp.isSuccess) {
                callback()
                commentCount--
                updateTitle()
                listener?.deleteComment()
            } else {
                HMUIToast.toast(context, resp.msg ?: "网络开小差，请稍后再试")
            }
        }
    }

    override fun loadMoreComment(commentId: String, page: Int, position: Int) {
        lifecycleScope.launch {
            val request = PetBlockQueryFeedCommentReplyPageRequest().apply {
                originalCommentId = commentId
                curPage = page
            }
            val resp = service.queryFeedCommentReplyPage(request).await()
            // A response with no records changes nothing, not even the expand state.
            val replies = resp.data?.records ?: return@launch
            // The expand state for that position is set to the page just fetched.
            adapter?.setExpandState(position, page)
            adapter?.updateComment(position) { record ->
                val shown = record.commentReplyList ?: arrayListOf()
                // Replies already shown are skipped by id, so a page fetched again adds no
                // duplicates; for example, shown ids a, b and fetched b, c leave a, b, c.
                replies.filter { reply -> shown.none { it.id == reply.id } }.let { shown.addAll(it) }
                record.commentReplyList = shown
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Forwarded after the base class handles the dismiss, so the block learns when the sheet
        // closes.
        listener?.onDismiss(dialog)
    }

    companion object {
        private const val KEY_HEIGHT = "key_height"
        private const val KEY_FEED_USER_ID = "key_feed_user_id"
        private const val KEY_COMMENT_COUNT = "key_comment_count"
        private const val KEY_FEED_ID = "key_feed_id"
        /**
         * Number of top-level comments requested per page.
         */
        private const val PAGE_SIZE = 10

        /**
         * The listener is set directly on the new instance, while the other values go through the
         * arguments bundle that the getters and onCreate read.
         */
        fun showDialog(
            fragmentManager: FragmentManager, height: Int, feedUserId: String, commentCount: Long, feedId: String,
            listener: DialogCommentListener
        ) {
            PetBlockCommentDialogFragment().apply {
                this.listener = listener
                arguments = Bundle().apply {
                    putInt(KEY_HEIGHT, height)
                    putString(KEY_FEED_USER_ID, feedUserId)
                    putLong(KEY_COMMENT_COUNT, commentCount)
                    putString(KEY_FEED_ID, feedId)
                }
            }.show(fragmentManager, PetBlockCommentDialogFragment::class.java.simpleName)
        }
    }
}
