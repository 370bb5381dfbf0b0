/*
 * Builds a director with a new builder and default layout factory, attaching the given layout in a
 * single call.
 */
package com.pet.circle.main.loadmore;

import com.pet.circle.main.loadmore.core.IRefreshLayoutAdapter;
import com.pet.circle.main.loadmore.core.IRefreshLoadMoreDirector;
import com.pet.circle.main.loadmore.core.IRequestListCommand;

/**
 * 加载更多辅助类 -- 便于快速接入
 */
 public class LoadMoreManager {

    /**
     * 快速开始使用
     *
     * @param refreshLayout  下拉刷新布局
     * @param command        数据监听回调类
     * @return IRefreshLoadMoreDirector
     */
    public static IRefreshLoadMoreDirector create(IRefreshLayoutAdapter refreshLayout, IRequestListCommand command) {
        // Auto refresh is off, so no request is made until the user pulls or load() is called.
        return create(refreshLayout, false, command);
    }

    /**
     * 快速开始使用
     *
     * @param refreshLayout  下拉刷新布局
     * @param autoRefresh    是否自动刷新
     * @param command        数据监听回调类
     * @return IRefreshLoadMoreDirector
     */
    public static IRefreshLoadMoreDirector create(IRefreshLayoutAdapter refreshLayout, boolean autoRefresh, IRequestListCommand command) {


        // A null layout returns null, so callers must check the result before use.
        if (refreshLayout == null) {
            return null;
        }

        LoadMoreLayoutBuilder builder = new LoadMoreLayoutBuilder()
                .setLayoutFactory(new DefaultRefreshLayoutFactory());


        // The page is left unset here, so attach creates a DefaultPageImpl starting at page 1.
        return new DefaultRefreshLoadMoreDirector(command, builder)
                .attachRefreshLayout(refreshLayout, autoRefresh);


    }

}
