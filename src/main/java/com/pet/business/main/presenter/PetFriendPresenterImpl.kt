/*
 * Fetches friend leaderboard pages and passes each result to the view. loadFirstPage and loadMore
 * share the curPage counter. loadFirstPage resets it to 1 and loadMore increments it before
 * launching. For example, two loadMore calls after the first page request pages 2 and 3, and a new
 * sort goes back to 1. Requests run on coroutineSupport, and destroy cancels them.
 */
package com.pet.business.main.presenter

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.await
import com.pet.business.repo.PetNetClient
import com.pet.business.repo.request.FriendLeaderBoardRequest
import com.pet.business.repo.response.FriendLeadBoardResponse
import kotlinx.coroutines.launch

class PetFriendPresenterImpl(var context: Context, var mView : PetFriendPresenter.View) : PetFriendPresenter {

    private val coroutineSupport = CoroutineSupport()

    private var curPage = 1
    override fun start() {
        coroutineSupport.start()

    }

    override fun destroy() {
        coroutineSupport.cancel()
    }

    override fun loadFirstPage(sortType: Int) {
        // The counter is set before launch, so the request built inside the coroutine reads the
        // reset value.
        curPage = 1
        coroutineSupport.launch {
            val service = PetNetClient.getService()
            val request = FriendLeaderBoardRequest().apply {
                type = sortType
                pageSize = PAGE_SIZE
                // Inside apply, a bare curPage means the request's own field, so the qualifier is
                // needed to read the presenter's counter.
                curPage = this@PetFriendPresenterImpl.curPage
            }
            val baseResponse = service.getFriendLeaderBoard(request).await()
            // On the first page, a failed response makes no view call.
            if (baseResponse.isSuccess) {
                mView.showNetList(baseResponse.data as FriendLeadBoardResponse?)

            }
        }

    }

    override fun loadMore(sortType: Int) {
        curPage ++
        coroutineSupport.launch {
            val service = PetNetClient.getService()
            val request = FriendLeaderBoardRequest().apply {
                type = sortType
                pageSize = PAGE_SIZE
                curPage = this@PetFriendPresenterImpl.curPage
            }
            val baseResponse = service.getFriendLeaderBoard(request).await()
            // On a later page, a failed response is reported as the end of the list.
            if (baseResponse.isSuccess) {
                mView.addMoreList(baseResponse.data as FriendLeadBoardResponse?)

            } else {
                mView.noMoreData(baseResponse.data as FriendLeadBoardResponse?)

            }
        }
    }

    companion object {
        /**
         * Number of records asked for in each request.
         */
        const val PAGE_SIZE = 10
    }
}
