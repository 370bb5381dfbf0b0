/*
 * Opened through showCommentList, which puts the post id and starting comment count into the
 * arguments. onCreate reads the count, onViewCreated builds the list and asks the view model for
 * the first page, and each page it publishes is appended to the adapter. The adapter calls back
 * into this fragment through PetCircleCommentPageUIListener to open the input box, confirm a
 * delete and load more replies. Each successful create or delete moves the local count and
 * rewrites the title.
 */
package com.pet.circle.main.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ui.widget.HMUIToast
import com.hello.pet.R
import com.pet.circle.main.PetCircleCommentPageUIListener
import com.pet.circle.main.adapter.PetCircleCommentAdapter
import com.pet.circle.main.entity.PetCircleCreateFeedCommentRequest
import com.pet.circle.main.entity.PetCircleFeedCommentEntity
import com.pet.circle.main.entity.PetCircleQueryFeedCommentRecord
import com.pet.circle.main.utils.PetCircleEvent
import com.pet.circle.main.utils.showContentDialog
import com.cytavel.ui.util.NoDoubleClickListener
import com.pet.circle.main.vm.PetCircleCommentPageViewModel

/**
 * All comments of a post, with their replies, in a bottom sheet: reply, delete own comments and
 * page through the replies of a comment.
 */
class PetCircleCommentFragment : DialogFragment(), PetCircleCommentPageUIListener {

    /**
     * Created on first use and kept in this fragment's own ViewModelStore, so it is not shared
     * with the host activity.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(PetCircleCommentPageViewModel::class.java) }

    private var adapter: PetCircleCommentAdapter? = null

    private var inputFragment: PetCircleInputFragment? = null

    /**
     * Read from the arguments on each access; empty when they are missing.
     */
    private val postsId: String get() = arguments?.getString(KEY_POSTS_ID) ?: ""

    /**
     * Seeded from the arguments, raised after a comment or reply is posted and lowered after one
     * is deleted.
     */
    private var commentCount: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the dialog is built, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.PetCircleBottomDialog)
        commentCount = arguments?.getLong(KEY_COMMENT_COUNT) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pet_circle_comment_fragment_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        // Full width and two thirds of the screen height, e.g. 1600 px on a screen 2400 px tall;
        // the dialog and its window exist by onStart.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, resources.displayMetrics.heightPixels * 2 / 3)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = PetCircleCommentAdapter(postsId, this)
        view.findViewById<RecyclerView>(R.id.commentRecyclerView).run {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = this@PetCircleCommentFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Asks for the next page only when scrolling has stopped at the very bottom
                    // and the view model still reports more data.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)
                        && viewModel.getHasMoreData().value == true) {
                        viewModel.loadMore(null, postsId)
                    }
                }
            })
        }
        view.findViewById<View>(R.id.imageClose).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<TextView>(R.id.tvInput).setOnClickListener {
            // A top-level comment (type 3) on the post; the other reply fields keep the listener
            // interface's defaults, and onSuccess does nothing because the type-3 path adds the
            // comment itself.
            showCommentInput(postsId, "", 3) { }
        }
        updateTitle()
        // Each published page's records are appended, not swapped in.
        viewModel.getCommentPageData().observe(this) { adapter?.addComments(it.second?.records) }
        // The first page; later ones come from the scroll listener.
        viewModel.loadMore(null, postsId)
    }

    private fun updateTitle() {
        view?.findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.pet_circle_comment_title, commentCount)
    }

    override fun showCommentInput(
        feedId: String,
        feedUserId: String,
        commentType: Int,
        replyUserId: String?,
        replyCommentId: String?,
        originCommentId: String?,
        replyUserName: String?,
        onSuccess: (comment: PetCircleFeedCommentEntity) -> Unit
    ) {
        // No hint for a top-level comment; a reply names the user being answered.
        val hint = if (replyUserName.isNullOrEmpty()) "" else getString(R.string.pet_circle_reply_hint, replyUserName)
        // A new input sheet each time. Its callback gets the typed text and builds the request in
        // constructor order, with feedId going in as userFeedId.
        inputFragment = PetCircleInputFragment(hint) { content ->
            val request = PetCircleCreateFeedCommentRequest(commentType, feedUserId, feedId, content, replyUserId, replyCommentId, originCommentId)
            viewModel.createComment(request) { isSuccess, msg, comment ->
                if (isSuccess && comment != null) {
                    // The input sheet closes only on success, so after a failed send it stays open
                    // with its text.
                    inputFragment?.dismissAllowingStateLoss()
                    inputFragment = null
                    commentCount++
                    updateTitle()
                    // A new top-level comment becomes a record with zero replies and goes through
                    // addComments; a reply is handed to the caller's onSuccess instead.
                    if (commentType == 3) {
                        adapter?.addComments(listOf(PetCircleQueryFeedCommentRecord(comment.id, comment.userFeedId, comment.feedUserId,
                            comment.commentUserId, comment.userName, comment.avatar, comment.content, comment.region, comment.createTime, comment.isSelf, 0)))
                    } else {
                        onSuccess(comment)
                    }
                } else {
                    // Shows the server's message, or a generic network error when there is none.
                    HMUIToast.toast(context, msg ?: getString(R.string.pet_circle_network_error))
                }
            }
        }
        inputFragment?.show(childFragmentManager, PetCircleInputFragment::class.java.simpleName)
    }

    /**
     * Confirms deleting a comment or reply; on success onPreDismiss runs first, then the count
     * drops and the deletion is broadcast through PetCircleEvent.
     */
    override fun showReplyDialog(feedId: String, feedUserId: String, commentId: String, commentType: Int, onPreDismiss: () -> Unit) {
        showContentDialog(
            context,
            getString(R.string.pet_circle_delete_comment_title),
            getString(R.string.pet_circle_delete_comment),
            getString(R.string.dialog_exit_post_card_cancel),
            null,
            getString(R.string.pet_circle_delete),
            object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View?) {
                    viewModel.deleteComment(feedId, feedUserId, commentType, commentId) { isSuccess, msg ->
                        if (isSuccess) {
                            onPreDismiss()
                            commentCount--
                            updateTitle()
                            // Sent only while an activity is attached, since the event needs one.
                            activity?.let { PetCircleEvent.sendCommentDeleted(it, commentId) }
                        } else {
                            HMUIToast.toast(context, msg)
                        }
                    }
                }
            })
    }

    /**
     * Loads the next page of replies of a comment (page = the comment's expand state + 1).
     */
    override fun updateCommentCount(feedId: String, remainCount: Int, positiveCount: Int) {
        // remainCount goes to the view model, and positiveCount is used as the adapter position of
        // the comment being expanded.
        viewModel.loadMoreComment(null, feedId, remainCount) { isSuccess, resp ->
            if (isSuccess) {
                adapter?.setExpandState(positiveCount, remainCount)
                adapter?.updateItem(positiveCount) { record ->
                    val shown = record.commentReplyList ?: arrayListOf()
                    // Skips replies already shown, matched by id: if a and b are shown and the
                    // page brings b, c and d, only c and d are appended.
                    resp?.records?.filter { reply -> shown.none { it?.id == reply.id } }?.let { shown.addAll(it) }
                    // Written back in case the record had no list before.
                    record.commentReplyList = shown
                }
            }
        }
    }

    companion object {
        private const val KEY_POSTS_ID = "key_posts_id"
        private const val KEY_COMMENT_COUNT = "key_comment_count"

        /**
         * The id and count travel as arguments rather than fields, so they survive the fragment
         * being recreated.
         */
        fun showCommentList(fragmentManager: FragmentManager, commentCount: Long, postsId: String) {
            PetCircleCommentFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_POSTS_ID, postsId)
                    putLong(KEY_COMMENT_COUNT, commentCount)
                }
            }.show(fragmentManager, PetCircleCommentFragment::class.java.simpleName)
        }
    }
}
