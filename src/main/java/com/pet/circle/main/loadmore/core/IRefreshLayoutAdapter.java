/*
 * Each method returns IRefreshLayoutAdapter, so calls chain. The two listener setters connect
 * IRefreshListenerAdapter and ILoadMoreListenerAdapter, and the other methods toggle features or
 * end a refresh or load-more.
 */
package com.pet.circle.main.loadmore.core;

/**
 * A pull-to-refresh layout as the load-more director drives it; setters return the layout for chaining.
 */
public interface IRefreshLayoutAdapter {

    IRefreshLayoutAdapter autoAdapterRefresh();

    IRefreshLayoutAdapter finishAdapterLoadMore();

    IRefreshLayoutAdapter finishAdapterLoadMoreWithNoMoreData();

    IRefreshLayoutAdapter finishAdapterRefresh();

    IRefreshLayoutAdapter setAdapterEnableAutoLoadMore(boolean enabled);

    IRefreshLayoutAdapter setAdapterEnableFooterFollowWhenLoadFinished(boolean enabled);

    IRefreshLayoutAdapter setAdapterEnableLoadMore(boolean enabled);

    IRefreshLayoutAdapter setAdapterEnableRefresh(boolean enabled);

    IRefreshLayoutAdapter setAdapterNoMoreData(boolean noMoreData);

    IRefreshLayoutAdapter setRefreshListenerAdapter(IRefreshListenerAdapter listener);

    IRefreshLayoutAdapter setLoadMoreListenerAdapter(ILoadMoreListenerAdapter listener);
}
