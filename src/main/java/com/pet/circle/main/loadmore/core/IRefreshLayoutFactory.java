/*
 * Provides a refresh layout adapter, wires refresh and load-more callbacks into it, and toggles
 * both gestures.
 */
package com.pet.circle.main.loadmore.core;

public interface IRefreshLayoutFactory {

    IRefreshLayoutAdapter getLayoutAdapter();

    void bind(IRefreshLayoutAdapter layoutAdapter, IRefreshListenerAdapter refreshListenerAdapter, ILoadMoreListenerAdapter loadMoreListenerAdapter);

    void setEnabledState(boolean isRefresh, boolean isLoadMore);
}
