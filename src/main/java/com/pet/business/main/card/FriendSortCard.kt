/*
 * Shows a paged friend leaderboard as a load-more card. The card hands all row rendering to
 * PetFriendAdapter and all fetching to PetFriendPresenterImpl. The presenter reports back through
 * three callbacks: showNetList replaces the list, addMoreList appends to it, and noMoreData ends
 * paging. The current sortType is sent with every request. A sort change coming from the adapter
 * restarts paging at page one.
 */
package com.pet.business.main.card

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.library.lego.LoadMoreCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.LegoDataSource
import com.pet.business.main.adapter.FriendEntity
import com.pet.business.main.adapter.PetFriendAdapter
import com.pet.business.main.presenter.ISortTypeChange
import com.pet.business.main.presenter.PetFriendPresenter
import com.pet.business.main.presenter.PetFriendPresenterImpl
import com.pet.business.repo.response.FriendLeadBoardResponse

class FriendSortCard : LoadMoreCard(), PetFriendPresenter.View {
    private val mAdapter by lazy {
        PetFriendAdapter(getParent())
    }


    /**
     * Starts as WEEK_SORT_TYPE. Only the adapter's sort callback changes it, and every first-page
     * and load-more request reuses it.
     */
    private var sortType = WEEK_SORT_TYPE

    /**
     * Stays null if context was null at onCreate, and then every refresh, load-more and destroy
     * call does nothing.
     */
    private var presenter : PetFriendPresenter? = null

    override fun noMoreData(data: FriendLeadBoardResponse?) {
        loadEndWithNoMoreData(data)
    }

    override fun showNetList(data: FriendLeadBoardResponse?) {

        val friends = arrayListOf<FriendEntity>()

        // 榜单不为空时，先插入一个头部条目
        var addFriend = false
        // The flag is set only when records is non-null and non-empty. For example, 3 records give
        // 4 entries, with the blank FriendEntity at index 0.
        data?.records?.takeIf {
            it.isNotEmpty()
        }?.apply {
            addFriend = true
        }

        if (addFriend) {
            friends.add(FriendEntity())
        }

        data?.records?.forEach {

            friends.add(
                FriendEntity(
                    it.nickname,
                    null,
                    it.avatar,
                    it.feedCatCount,
                    it.userId
                )
            )
        }
        mAdapter.setFriends(friends)
        // Paging ends when the current page equals the page count. For example, page 2 of 2 ends
        // it, while page 1 of 3 keeps load-more open. If data or page is null, both sides are
        // null, so that also counts as the end.
        if (data?.page?.curPage == data?.page?.pages) {
            loadEndWithNoMoreData(data)
        } else {
            loadEnd(data)
        }
    }

    override fun addMoreList(data: FriendLeadBoardResponse?) {
        // A null or empty page is treated as the end of the list, and nothing is appended.
        if ((data?.records?.size ?: 0) == 0) {
            noMoreData(data)
            return
        }
        val friendList = arrayListOf<FriendEntity>()
        data?.records?.forEach {
            friendList.add(
                FriendEntity(
                    it.nickname,
                    null,
                    it.avatar,
                    it.feedCatCount,
                    it.userId
                )
            )
        }
        mAdapter.addFriends(friendList)
        loadEnd(data)

    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.destroy()
    }

    override fun onRefresh() {
        super.onRefresh()
        presenter?.loadFirstPage(sortType)
        revertStatus()
    }

    override fun onLoadMore() {
        super.onLoadMore()
        presenter?.loadMore(sortType)
    }

    override fun onCreate() {
        super.onCreate()
        // The presenter is built here and not at construction because it needs a non-null context.
        presenter = context?.let { PetFriendPresenterImpl(it, this) }
        mAdapter.setSortTypeChange(object : ISortTypeChange {
            override fun onSortTypeChanged(type: Int) {
                // loadFirstPage resets the presenter's page counter to 1, so a new sort always
                // reloads from the top.
                sortType = type
                presenter?.loadFirstPage(sortType)
                revertStatus()
            }

        })
        presenter?.loadFirstPage(sortType)
    }

    override fun getMultiViewType(position: Int): Int {
        return mAdapter.getItemType(position)
    }


    /**
     * Each valid exposure sends the same fixed event, whatever the position.
     */
    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        PetUbt.trackExpose(
            PetExposeEvent(
                "miaowa_app_home",
                "miaowa_app_home_click_friend_list"
            )
        )

    }

    override fun getValidExposeRate(): Float {
        return 0.6f
    }

    private var firstPage = false
    private var firstPageData: FriendLeadBoardResponse? = null
    private fun loadEnd(data: FriendLeadBoardResponse?) {
        // The config value is nullable, so comparing it with == true treats a missing value as
        // false. The range version covers every adapter item, from 0 to itemCount, header
        // included.
        if (isLegoGrey() == true) {
            loadEndRange(getItemStart(), getItemEnd())
        } else {
            loadEnd()
        }
    }

    private fun loadEndWithNoMoreData(data: FriendLeadBoardResponse?) {
        if (isLegoGrey() == true) {
            loadEndWithNoMoreDataRange(getItemStart(), getItemEnd())
        } else {
            loadEndWithNoMoreData()
        }
    }

    private fun getItemStart(): Int = 0

    private fun getItemEnd(): Int = getAdapter().itemCount

    private fun isLegoGrey(): Boolean? = ConfigCenterManager.getInstance().getConfig("platform").getValue("lego_loadmore_range", true)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        mAdapter.onBindListViewHolder(holder, position)
    }

    override fun getItemCount(): Int {
        return mAdapter.itemCount
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Throws if the card has no parent view yet.
        return mAdapter.onCreateViewHolder(parent!!, viewType)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
    }

    fun getAdapter(): RecyclerView.Adapter<*> {
        return mAdapter
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.LINEAR)
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
    }


    companion object {
        const val WEEK_SORT_TYPE = 1
        const val ALL_SORT_TYPE = 2
    }

}
