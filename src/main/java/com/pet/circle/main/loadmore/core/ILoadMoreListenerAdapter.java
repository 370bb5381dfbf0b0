/*
 * Load-more callback, given the IRefreshLayoutAdapter it concerns.
 */
package com.pet.circle.main.loadmore.core;

public interface ILoadMoreListenerAdapter {

    void onLoadMore(IRefreshLayoutAdapter refreshLayout);
}
