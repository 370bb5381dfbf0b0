/*
 * Declares the contract for a paged cat-house picker. The presenter refreshes or loads more, and
 * the view shows the first page, appends records or shows the end.
 */
package com.pet.circle.main.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.pet.circle.main.model.CatHouseModel

interface ISelectCatHomePresenter : BasePresenter {

    interface IView : ErrorMessageView, LoadingView {

        fun showFirstPage(list: List<CatHouseModel>)

        /**
         * Receives later pages, added after what showFirstPage shows.
         */
        fun appendRecords(list: List<CatHouseModel>)

        fun onPublishFinished()

        fun showNoMore()

        fun showRetry()
    }

    fun loadMore()

    fun refresh()
}
