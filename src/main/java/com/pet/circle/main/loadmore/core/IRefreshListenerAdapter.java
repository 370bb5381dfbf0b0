/*
 * Callback run with the layout adapter whose pull-to-refresh fired.
 */
package com.pet.circle.main.loadmore.core;

public interface IRefreshListenerAdapter {

    void onRefresh(IRefreshLayoutAdapter refreshLayout);
}
