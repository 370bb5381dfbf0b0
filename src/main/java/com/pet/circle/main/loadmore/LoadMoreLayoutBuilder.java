/*
 * Holds the paging state, the layout factory and the auto-refresh flag for one director. attach
 * must run before paging or status calls. It fills in a DefaultPageImpl and a
 * DefaultRefreshLayoutFactory when none were set. It then binds the layout to the callbacks and
 * can start a refresh at once.
 */
package com.pet.circle.main.loadmore;

import com.pet.circle.main.loadmore.core.ILoadMoreListenerAdapter;
import com.pet.circle.main.loadmore.core.IPage;
import com.pet.circle.main.loadmore.core.IRefreshLayoutAdapter;
import com.pet.circle.main.loadmore.core.IRefreshLayoutFactory;
import com.pet.circle.main.loadmore.core.IRefreshListenerAdapter;

/**
 * 加载更多布局生成器
 *
 */
public class LoadMoreLayoutBuilder {

    /** 下拉刷新,加载更多生成器接口 */
     IRefreshLayoutFactory layoutFactory;
    /** 是否自动刷新 */
    private boolean autoRefresh = false;

    /** 分页策略 */
    private IPage page;

    /**
     * 设置分页策略
     *
     * @param page 分页策略
     */
    public LoadMoreLayoutBuilder setPage(IPage page) {
        this.page = page;
        return this;
    }

    /**
     * 设置下拉刷新,加载更多生成器
     *
     * @param iRefreshLayoutFactory 下拉刷新,加载更多生成器
     */
    public LoadMoreLayoutBuilder setLayoutFactory(IRefreshLayoutFactory iRefreshLayoutFactory) {
        this.layoutFactory = iRefreshLayoutFactory;
        return this;
    }


    /**
     * 设置是否开始就自动刷新
     *
     * @param state 自动刷新状态 ： 默认为false
     */
    public LoadMoreLayoutBuilder setAutoRefresh(boolean state) {
        autoRefresh = state;
        return this;
    }


     public IRefreshLayoutFactory getLayoutFactory() {
        return layoutFactory;
    }

    /**
     * 关联下拉刷新,加载更多
     *
     * @param iRefreshLayoutAdapter    下拉刷新适配器layout
     * @param autoRefresh              是否自动刷新
     * @param iRefreshListenerAdapter  刷新回调
     * @param iLoadMoreListenerAdapter 加载更多回调
     */
     public void attach( IRefreshLayoutAdapter iRefreshLayoutAdapter,
                                    boolean autoRefresh,
                                    IRefreshListenerAdapter iRefreshListenerAdapter,
                                    ILoadMoreListenerAdapter iLoadMoreListenerAdapter) {

        // Defaults are created only here, so getPage and getLayoutFactory return null until attach
        // runs unless they were set.
        if (page == null) {
            page = new DefaultPageImpl();
        }
        if (layoutFactory == null) {
            layoutFactory = new DefaultRefreshLayoutFactory();
        }
        layoutFactory.bind(iRefreshLayoutAdapter, iRefreshListenerAdapter, iLoadMoreListenerAdapter);
        // The argument replaces any value given earlier through setAutoRefresh.
        setAutoRefresh(autoRefresh);
        //需要时自动触发刷新
        IRefreshLayoutAdapter layoutAdapter = layoutFactory.getLayoutAdapter();
        if (isAutoRefresh() && layoutAdapter != null) {
            layoutAdapter.autoAdapterRefresh();
        }
    }

     public IPage getPage() {
        return page;
    }

     public boolean isAutoRefresh() {
        return autoRefresh;
    }
}
