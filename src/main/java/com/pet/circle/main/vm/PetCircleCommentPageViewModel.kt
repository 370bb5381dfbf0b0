/*
 * Drives a post's comment screen by calling PetCircleApiService from coroutines on a lazily
 * created CoroutineSupport. Each successful comment page updates curPage and totalPages and posts
 * hasMoreData from them. loadMore asks for the page after curPage and posts the result to
 * commentPageData, tagged TYPE_LOAD_MORE. Creating, deleting and loading replies report through
 * callbacks instead, and only while the coroutine is still active. onCleared destroys the
 * coroutine support only if it was ever created.
 */
package com.pet.circle.main.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.await
import com.pet.circle.main.api.PetCircleApiService
import com.pet.circle.main.entity.PetCircleCancelFeedCommentRequest
import com.pet.circle.main.entity.PetCircleCreateFeedCommentRequest
import com.pet.circle.main.entity.PetCircleFeedCommentEntity
import com.pet.circle.main.entity.PetCircleQueryFeedCommentPageRequest
import com.pet.circle.main.entity.PetCircleQueryFeedCommentPageResp
import com.pet.circle.main.entity.PetCircleQueryFeedCommentReplyPageRequest
import com.pet.circle.main.entity.PetCircleQueryFeedCommentReplyPageResp
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PetCircleCommentPageViewModel : ViewModel() {
    val TAG = PetCircleCommentPageViewModel::class.java.simpleName


    /**
     * The delegate is kept as its own field so onCleared can ask isInitialized and skip building a
     * CoroutineSupport just to destroy it.
     */
    private val coroutineDelegate = lazy {
        CoroutineSupport()
    }

    private val support: CoroutineSupport by coroutineDelegate

    /**
     * Holds 0 until a page loads, so the first loadMore asks for page 1.
     */
    private var curPage: Int = 0

    private var totalPages: Int = 0



    /**
     * 评论内容
     */
    private val commentPageData = MutableLiveData<Pair<Int, PetCircleQueryFeedCommentPageResp?>>()

    /**
     * Starts as true so the screen can request the first page before any response arrives.
     */
    private val hasMoreData = MutableLiveData<Boolean>(true)

    fun getCommentPageData(): MutableLiveData<Pair<Int, PetCircleQueryFeedCommentPageResp?>> {
        return commentPageData
    }

    fun getHasMoreData(): MutableLiveData<Boolean> {
        return hasMoreData
    }

    /**
     * 获取评论分页列表
     */
    private fun loadListData(userId: String?, postsId: String?, page: Int, pageSize: Int, action: (PetCircleQueryFeedCommentPageResp?) -> Unit) {
        support.launch {
            val result = PetCircleApiService.getInstance().queryFeedCommentPage(PetCircleQueryFeedCommentPageRequest(userId, postsId, page, pageSize)).await()
            if (result.isSuccess) {
                // Missing paging info sets both fields to 0, so hasMoreData becomes false (0 < 0).
                // For example, curPage 2 of 3 posts true.
                totalPages = result.data?.page?.pages ?: 0
                curPage = result.data?.page?.curPage ?: 0
                getHasMoreData().postValue(curPage < totalPages)
                action(result.data)
            } else {
                // On failure curPage is left as it was, so the next loadMore asks for the same
                // page again.
                action(null)
            }
        }
    }

    /**
     * 发表评论
     */
    fun createComment(request: PetCircleCreateFeedCommentRequest, callBack: (isSuccess: Boolean, msg: String, feedEntity: PetCircleFeedCommentEntity?) -> Unit) {
        support.launch {
            val result = PetCircleApiService.getInstance().createFeedComment(request).await()
            if (isActive) {
                // The created comment is the first element of the response data, or null when
                // there is no data.
                callBack(result.isSuccess, result.msg, result.data?.get(0))
            }
        }
    }


    fun loadMore(userId: String?, postsId: String, pageSize: Int = 50) {
        // The next page is always one past the last page that loaded successfully.
        loadListData(userId, postsId, curPage + 1, pageSize) {
            // A null second value in the pair means the request failed.
            getCommentPageData().postValue(Pair(com.pet.circle.main.vm.PetCircleCommentPageViewModel.Companion.TYPE_LOAD_MORE, it))
        }
    }

    /**
     * 删除评论
     */
    fun deleteComment(postsId: String?,postsUserId: String?, commentType: Int, commentId: String?, callBack: (Boolean, String) -> Unit) {
        support.launch {
            val result = PetCircleApiService.getInstance().cancelFeedComment(PetCircleCancelFeedCommentRequest().also {
                it.commentType = commentType
                it.id = commentId
                it. feedUserId=postsUserId
                it.userFeedId=postsId
            }).await()
            // The check drops the callback if the scope was cancelled while the request was
            // running.
            if (isActive) {
                callBack(result.isSuccess, result.msg)
            }
        }
    }
    /**
     * 获取评论回复列表
     */
    fun loadMoreComment(userId: String?, originalCommentId: String?,curPage:Int, callBack: (Boolean, PetCircleQueryFeedCommentReplyPageResp?) -> Unit) {
        // This curPage is the parameter, not the field: the caller tracks reply paging, the page
        // size is fixed at 10, and the comment paging state is not touched.
        support.launch {
            val result = PetCircleApiService.getInstance().queryFeedCommentReplyPage(PetCircleQueryFeedCommentReplyPageRequest().also {
                it.userId=userId
                it.originalCommentId =originalCommentId
                it.curPage=curPage
                it.pageSize=10
            }).await()
            if (isActive) {
                callBack(result.isSuccess, result.data)
            }
        }
    }

    /**
     * These values tag which operation produced a commentPageData emission; this class only posts
     * TYPE_LOAD_MORE.
     */
    companion object {
        /*刷新操作*/
        const val TYPE_REFRESH: Int = 0x00
        /*加载更多操作*/
        const val TYPE_LOAD_MORE: Int = 0x01
    }

    override fun onCleared() {
        super.onCleared()
        if (coroutineDelegate.isInitialized()) {
            support.destroy()
        }
    }

}
