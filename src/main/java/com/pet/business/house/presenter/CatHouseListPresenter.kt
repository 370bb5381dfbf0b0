/*
 * Declares the contract between the cat-house list screen and its presenter. The presenter fetches
 * pages, and the View receives items through showHouseItems and refresh state through
 * setRefreshing, alongside the loading, message and error views it inherits.
 */
package com.pet.business.house.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.pet.business.house.model.entity.CatHouseItem

interface CatHouseListPresenter {

    /**
     * 首次加载
     * 上拉加载更多
     * 下拉刷新
     */
    fun fetchCatHouseList(currentPage: Int, needCache: Boolean, isRefresh: Boolean)

    interface View : BaseView, LoadingMessageView, MessageView,
        LoadingView, ErrorMessageView{

        fun setRefreshing(isRefreshing: Boolean)

        /**
         *
         * @param houseItems 如果需要加缓存，则houseItems即为houseItems，不需要的话只是addItem
         * @param isRefresh 是否是刷新
         */
        fun showHouseItems(isRefresh: Boolean, houseItems: List<CatHouseItem>)
    }
}
