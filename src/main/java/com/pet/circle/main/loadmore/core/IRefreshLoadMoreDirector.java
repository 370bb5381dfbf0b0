/*
 * Drives paged list loading: attaches a refresh layout, optionally refreshing at once, starts
 * loads, and hands each new page to a list adapter with whether more data exists.
 */
package com.pet.circle.main.loadmore.core;

import com.pet.circle.main.loadmore.LoadMoreLayoutBuilder;

import java.util.List;

public interface IRefreshLoadMoreDirector extends IResponseStatus {

    IRefreshLoadMoreDirector attachRefreshLayout(IRefreshLayoutAdapter refreshLayoutAdapter, boolean isAutoRefresh);

    void load();

    <T> void showData(ILoadMoreListAdapter<T> listAdapter, List<T> newData, boolean hasMoreData, boolean isForceHasMoreData);

    IRefreshLayoutFactory getRefreshLayoutFactory();

    IRefreshLoadMoreDirector setLayoutBuilder(LoadMoreLayoutBuilder layoutBuilder);

    IPage getPage();
}
