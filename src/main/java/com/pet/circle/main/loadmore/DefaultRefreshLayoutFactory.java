/*
 * Binds the refresh layout to the refresh and load-more callbacks, then turns each result into
 * finish calls on that layout.
 */
package com.pet.circle.main.loadmore;

import com.pet.circle.main.loadmore.core.ILoadMoreListenerAdapter;
import com.pet.circle.main.loadmore.core.IRefreshLayoutAdapter;
import com.pet.circle.main.loadmore.core.IRefreshLayoutFactory;
import com.pet.circle.main.loadmore.core.IRefreshListenerAdapter;

public class DefaultRefreshLayoutFactory implements IRefreshLayoutFactory {

    private IRefreshLayoutAdapter adapter;

    @Override
    public IRefreshLayoutAdapter getLayoutAdapter() {
        return adapter;
    }

    @Override
    public void bind(IRefreshLayoutAdapter layoutAdapter, IRefreshListenerAdapter refreshListener, ILoadMoreListenerAdapter LoadMoreListener) {
        // A null layout is ignored and the field keeps its earlier adapter, so setEnabledState
        // still works on that adapter.
        if (layoutAdapter == null) return;

        this.adapter = layoutAdapter;
        layoutAdapter.setAdapterEnableFooterFollowWhenLoadFinished(true);
        layoutAdapter.setRefreshListenerAdapter(refreshListener);
        layoutAdapter.setLoadMoreListenerAdapter(LoadMoreListener);
    }

    @Override
    public void setEnabledState(boolean first, boolean last) {
        if (adapter == null) return;
        if (first) {
            adapter.finishAdapterRefresh();
        }
        if (!last) {
            adapter.finishAdapterLoadMoreWithNoMoreData();
        } else {
            adapter.finishAdapterLoadMore();
            adapter.setAdapterNoMoreData(false);
        }
    }
}
