/*
 * Presenter and view contract for the friend leaderboard. The presenter fetches pages by sort
 * type. The view receives either a first page, an appended page, or an end-of-list signal.
 */
package com.pet.business.main.presenter

import com.pet.business.repo.response.FriendLeadBoardResponse

interface PetFriendPresenter {
    /**
     * 页面开始展示
     */
    fun start()

    /**
     * 释放资源
     */
    fun destroy()

    /**
     * 拉取第一页成员榜单
     */
    fun loadFirstPage(sortType : Int)

    /**
     * 请求更多的榜单
     */
    fun loadMore(sortType : Int)

    interface View {
        fun showNetList(data: FriendLeadBoardResponse?)

        fun addMoreList(data : FriendLeadBoardResponse?)

        fun noMoreData(data : FriendLeadBoardResponse?)
    }
}
