/*
 * loadData asks for the coin account and the first page of records at the same time. The account
 * answer fills the totals and the red point. Each records answer moves nextPage on and appends its
 * records. loadMore reads nextPage when it starts, so a page that fails is asked for again on the
 * next call.
 */
package com.cytavel.userbundle.business.hellobi.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.easyHttp.EasyMustLoginApiCallback
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.WebUtils
import com.cytavel.userbundle.environment.UserH5Helper
import com.cytavel.userbundle.net.CoinAccountRequest
import com.cytavel.userbundle.net.CoinAccountResult
import com.cytavel.userbundle.net.CoinRecordsRequest
import com.cytavel.userbundle.net.CoinRecordsResult
import com.cytavel.userbundle.net.UserNetClient
import com.hello.pet.R

/**
 * Pages of PAGE_SIZE records are asked for in turn; the last page (or an empty one) ends the
 * list. The rule popup opens and closes on each click.
 */
class HelloBiHistoryPresenterImpl(context: Context, private val view: HelloBiHistoryPresenter.View) :
    AbstractPresenter(context, view), HelloBiHistoryPresenter {

    /**
     * The page loadMore asks for next, counting from 1; it moves on only after a successful
     * answer.
     */
    private var nextPage = 1
    private var ruleShowing = false

    override fun loadData() {
        UserNetClient.request(coroutine, UserNetClient.getService().coinAccount(CoinAccountRequest()),
            object : EasyMustLoginApiCallback<CoinAccountResult>(context) {
                override fun onApiSuccess(result: CoinAccountResult?) {
                    view.showTotalCount(result?.totalCoin)
                    view.showOverdueCount(result?.expireCoin)
                    view.showRedPoint(result?.hasNewRecord == true)
                }

                override fun isDestroy(): Boolean = this@HelloBiHistoryPresenterImpl.isDestroy
            })
        // Resetting before loadMore makes a reload start again from page 1.
        nextPage = 1
        loadMore()
    }

    override fun loadMore() {
        // Kept in the callback, so the checks below use the page that was asked for, even if
        // nextPage changes meanwhile.
        val page = nextPage
        UserNetClient.request(coroutine, UserNetClient.getService().coinRecords(CoinRecordsRequest(page, PAGE_SIZE)),
            object : EasyMustLoginApiCallback<CoinRecordsResult>(context) {
                override fun onApiSuccess(result: CoinRecordsResult?) {
                    val records = result?.records ?: emptyList()
                    // Only the first page decides the empty state; an empty later page just ends
                    // the list.
                    if (page == 1) {
                        view.showEmptyView(records.isEmpty())
                    }
                    nextPage = page + 1
                    view.showRecords(records)
                    // With pages = 3, page 3 ends the list. A missing page info counts as 0 pages,
                    // so the list then ends after the first page.
                    if (records.isEmpty() || page >= (result?.page?.pages ?: 0)) {
                        view.onNoMoreData()
                    }
                }

                override fun onFailed(errCode: Int, msg: String) {
                    if (!isDestroy()) {
                        view.showError(msg)
                    }
                }

                override fun isDestroy(): Boolean = this@HelloBiHistoryPresenterImpl.isDestroy
            })
    }

    override fun onRuleClick() {
        // Starts hidden, so the first click shows the popup and the next hides it.
        ruleShowing = !ruleShowing
        view.showRulePopup(ruleShowing)
    }

    override fun onLifeHouseClick() {
        WebUtils.openWeb(context, context.getString(R.string.user_life_house), UserH5Helper.getUrl("life-house"))
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
