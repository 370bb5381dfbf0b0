/*
 * Pages through cat-house subscriptions for the selection screen. refresh resets curPage to 0,
 * while loadMore keeps it, and both call requestPage. requestPage asks for page curPage + 1 in a
 * coroutine and then stores the page number the server returns. Page 1 replaces the list, later
 * pages are appended, and reaching the last page shows no more.
 */
package com.pet.circle.main.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.await
import com.pet.circle.main.api.MTRetrofit
import com.pet.circle.main.api.PostCardService
import com.pet.circle.main.model.CatHouseSubscribesRequest
import kotlinx.coroutines.launch

class SelectCatHomePresenterImpl(context: Context, var mView: ISelectCatHomePresenter.IView?) :
    AbstractMustLoginPresenter(context, mView), ISelectCatHomePresenter {

    private val pageSize = 20

    private var curPage = 0

    private fun requestPage() {
        mView?.showLoading()
        coroutine.launch {
            val request = CatHouseSubscribesRequest()
            request.pageSize = pageSize
            // curPage holds the last page loaded, so a value of 0 requests page 1.
            request.curPage = curPage + 1
            val response = MTRetrofit.getInstance().create(PostCardService::class.java)
                .getCatHouseSubscribes(request).await(this@SelectCatHomePresenterImpl)
            mView?.hideLoading()
            if (response.isSuccess && response.data != null) {
                // The server's page number replaces the local one and decides the branch below.
                curPage = response.data!!.page!!.curPage
                if (curPage == 1) {
                    val records = response.data!!.records
                    if (records.isNullOrEmpty().not()) {
                        mView?.showFirstPage(records!!)
                    } else {
                        // An empty first page calls onPublishFinished instead of showing an empty
                        // list.
                        mView?.onPublishFinished()
                    }
                } else {
                    val records = response.data!!.records
                    if (records.isNullOrEmpty()) {
                        mView?.showNoMore()
                    } else {
                        mView?.appendRecords(records!!)
                    }
                }
                // This runs after either branch, so loading page 3 of 3 appends the records and
                // then calls showNoMore.
                if (curPage == response.data!!.page!!.pages) {
                    mView?.showNoMore()
                }
            } else {
                mView?.showError(response.msg)
            }
        }
    }

    override fun loadMore() {
        requestPage()
    }

    override fun refresh() {
        curPage = 0
        requestPage()
    }
}
