/*
 * Holds the feed's paging state and turns each user action into one server call, launched through
 * a coroutine support object that is created lazily. Page loads update the current page and the
 * has-more flag, then publish the page data with its load type through LiveData. The unread count
 * is published the same way. Likes, comments and deletion pass their outcome to a callback from
 * the caller instead.
 */
package com.pet.circle.main.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.await
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.PetCircleCancelFeedCommentRequest
import com.pet.circle.main.entity.PetCircleCancelFeedPreferRequest
import com.pet.circle.main.entity.PetCircleCreateFeedCommentRequest
import com.pet.circle.main.entity.PetCircleDeleteFeedRequest
import com.pet.circle.main.entity.PetCircleFeedCommentEntity
import com.pet.circle.main.entity.PetCircleFeedListRequest
import com.pet.circle.main.entity.PetCircleFeedListResp
import com.pet.circle.main.entity.PetCircleFeedPreferRequest
import com.pet.circle.main.entity.PetCircleFeedStarEntity
import com.pet.circle.main.entity.PetCircleUnReadNumRequest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The pet circle feed: pages of posts (first = 0 for a refresh, 2 for a pull refresh, 1 for a next
 * page), likes, comments, deletions and the unread message count.
 */
class PetCircleViewModel : ViewModel() {

    /**
     * Kept as a separate Lazy so onCleared can ask whether the object was ever built, without
     * building it.
     */
    private val coroutineDelegate = lazy { CoroutineSupport() }

    private val support: CoroutineSupport by coroutineDelegate

    private val pageSize = 10

    /**
     * Holds the last page the server confirmed. It is zero before any successful load, so a
     * load-more at that point asks for page 1.
     */
    private var curPage = 0

    /**
     * The first value of the pair is one of the companion's load types, and the second is the
     * server's page data, which may be null.
     */
    val feedListLiveData = MutableLiveData<Pair<Int, PetCircleFeedListResp?>>()

    val hasMoreLiveData = MutableLiveData<Boolean>()

    val unReadCountLiveData = MutableLiveData<Int>()

    fun refreshData(context: Context, pullRefresh: Boolean = false) {
        // Both kinds of refresh start again from page 1 and differ only in the type they report.
        loadPage(1, if (pullRefresh) TYPE_PULL_REFRESH else TYPE_REFRESH)
    }

    fun loadMore(context: Context) {
        loadPage(curPage + 1, TYPE_LOAD_MORE)
    }

    private fun loadPage(page: Int, type: Int) {
        support.launch {
            val result = PetCircleApiService.getInstance().getFeedList(PetCircleFeedListRequest(curPage = page, pageSize = pageSize)).await()
            if (result.isSuccess) {
                // The page number the server reports takes precedence, and the requested page is
                // kept only if none came back. Example: page 3 of 3 pages gives has-more false,
                // page 2 of 3 gives true, and a missing page count counts as 0, which also gives
                // false.
                curPage = result.data?.page?.curPage ?: page
                hasMoreLiveData.postValue(curPage < (result.data?.page?.pages ?: 0))
            }
            // This is posted even when the call fails, so observers learn that the load ended. In
            // that case curPage and has-more keep their earlier values.
            feedListLiveData.postValue(Pair(type, result.data))
        }
    }

    fun refreshUnReadMsgCount() {
        support.launch {
            val result = PetCircleApiService.getInstance().getUnReadNum(PetCircleUnReadNumRequest()).await()
            if (result.isSuccess) {
                // A successful reply without a count publishes 0, and a failed reply publishes
                // nothing.
                unReadCountLiveData.postValue(result.data?.unReadNum ?: 0)
            }
        }
    }

    fun createComment(request: PetCircleCreateFeedCommentRequest, callBack: (isSuccess: Boolean, msg: String?, feedEntity: PetCircleFeedCommentEntity?) -> Unit) {
        support.launch {
            val result = PetCircleApiService.getInstance().createFeedComment(request).await()
            // The callback runs only if this coroutine was not cancelled while it waited for the
            // reply.
            if (isActive) {
                // Only the first comment returned is passed on, or null when the list is empty or
                // absent.
                callBack(result.isSuccess, result.msg, result.data?.firstOrNull())
            }
        }
    }

    fun deleteFeed(postsId: String, callBack: (isSuccess: Boolean, msg: String?) -> Unit) {
        support.launch {
            val result = PetCircleApiService.getInstance().deleteFeed(PetCircleDeleteFeedRequest(postsId)).await()
            if (isActive) {
                callBack(result.isSuccess, result.msg)
            }
        }
    }

    fun createFeedPrefer(postsId: String?, postsUserId: String?, callBack: (isSuccess: Boolean, msg: String?, data: List<PetCircleFeedStarEntity>?) -> Unit) {
        support.launch {
            val result = PetCircleApiService.getInstance().createFeedPrefer(PetCircleFeedPreferRequest(postsId, postsUserId)).await()
            if (isActive) {
                callBack(result.isSuccess, result.msg, result.data)
            }
        }
    }

    fun cancelFeedPrefer(postsId: String?, postsUserId: String?, callBack: (isSuccess: Boolean, msg: String?, data: List<PetCircleFeedStarEntity>?) -> Unit) {
        support.launch {
            val result = PetCircleApiService.getInstance().cancelFeedPrefer(PetCircleCancelFeedPreferRequest(postsId, postsUserId)).await()
            if (isActive) {
                callBack(result.isSuccess, result.msg, result.data)
            }
        }
    }

    fun deleteComment(postsId: String?, postsUserId: String?, commentType: Int, commentId: String?, callBack: (Boolean) -> Unit) {
        support.launch {
            // The request is built empty and then filled in, with the post id going to userFeedId
            // and the post owner's id to feedUserId.
            val result = PetCircleApiService.getInstance().cancelFeedComment(PetCircleCancelFeedCommentRequest().also {
                it.commentType = commentType
                it.id = commentId
                it.feedUserId = postsUserId
                it.userFeedId = postsId
            }).await()
            if (isActive) {
                callBack(result.isSuccess)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Reading support here would create the object only to destroy it.
        if (coroutineDelegate.isInitialized()) {
            support.destroy()
        }
    }

    companion object {
        const val TYPE_REFRESH = 0
        const val TYPE_LOAD_MORE = 1
        const val TYPE_PULL_REFRESH = 2
    }
}
