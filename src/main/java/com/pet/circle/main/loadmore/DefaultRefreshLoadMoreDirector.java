/*
 * Runs the refresh and load-more cycle for one list. A refresh resets the page to 1, and load-more
 * advances it. Both send the page to the request command, allowing only one request in flight per
 * page number. When results arrive, showData calls showStatus, which updates the layout, updates
 * the page state and frees that page for new requests. Then showData fills the list adapter.
 */
package com.pet.circle.main.loadmore;

import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.pet.circle.main.loadmore.core.ILoadMoreListAdapter;
import com.pet.circle.main.loadmore.core.ILoadMoreListenerAdapter;
import com.pet.circle.main.loadmore.core.IPage;
import com.pet.circle.main.loadmore.core.IRefreshLayoutAdapter;
import com.pet.circle.main.loadmore.core.IRefreshLayoutFactory;
import com.pet.circle.main.loadmore.core.IRefreshListenerAdapter;
import com.pet.circle.main.loadmore.core.IRefreshLoadMoreDirector;
import com.pet.circle.main.loadmore.core.IRequestListCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 默认刷新加载更多的实现
 */
public class DefaultRefreshLoadMoreDirector implements ILoadMoreListenerAdapter, IRefreshListenerAdapter, IRefreshLoadMoreDirector {

    /** 加载更多布局生成器 */
    LoadMoreLayoutBuilder builder;
    /**
     * Receives every page request. When it is null, a refresh does nothing and a load-more only
     * ends with no more data.
     */
    private final IRequestListCommand command;
    /** 正在请求中的页码,避免重复请求 */
    private final LinkedHashSet<Integer> requestedPages = new LinkedHashSet<>();

    public DefaultRefreshLoadMoreDirector(IRequestListCommand command) {
        this(command, new LoadMoreLayoutBuilder());
    }

    public DefaultRefreshLoadMoreDirector(IRequestListCommand command, LoadMoreLayoutBuilder builder) {
        this.command = command;
        this.builder = builder;
    }

    /**
     * 设置分页生成器
     *
     * @param builder  分页生成器
     */
    public DefaultRefreshLoadMoreDirector setBuilder(LoadMoreLayoutBuilder builder) {
        this.builder = builder;
        return this;
    }

    @Override
    public IRefreshLoadMoreDirector attachRefreshLayout(IRefreshLayoutAdapter adapter, boolean autoRefresh) {
        builder.attach(adapter, autoRefresh, this, this);
        return this;
    }

    @Override
    public void load() {
        // Passes null because onRefresh never reads its layout argument.
        onRefresh(null);
    }

    @Override
    public <T> void showData(ILoadMoreListAdapter<T> adapter, List<T> list, boolean isRefresh, boolean haveMoreData) {
        // Runs before the adapter null check, so page state and locks update even without an
        // adapter. Whether the list is non-empty is passed as the second argument: e.g. an empty
        // page 2 makes setLast(false) step back to page 1.
        showStatus(haveMoreData, list != null && list.size() > 0);
        final ILoadMoreListAdapter<T> finalAdapter = adapter;
        if (finalAdapter == null) {
            return;
        }
        // On a refresh a null list becomes an empty one, so the adapter is still called. On
        // load-more an empty or null list leaves the adapter untouched.
        if (isRefresh) {
            if (list == null){
                list = new ArrayList<>();
            }
            try {
                finalAdapter.addData(list);
            } catch (Exception e) {
                Logger.b("refresh", "==adapter 替换数据报错!" + " adapter:" + finalAdapter + " isRefresh:" + isRefresh + " hasMore:" + haveMoreData + " error:" + (e.getMessage() == null ? "" : e.getMessage()) + " list: " + list);
            }
        } else {
            if (EmptyUtils.b(list)) {
                return;
            }
            try {
                finalAdapter.setData(list);
            } catch (Exception e) {
                Logger.b("refresh", "==adapter 增加数据报错!" + " adapter:" + finalAdapter + " isRefresh:" + isRefresh + " hasMore:" + haveMoreData + " error:" + (e.getMessage() == null ? "" : e.getMessage()) + " list: " + list);
            }
        }
    }

    @Override
    public void onRefresh( IRefreshLayoutAdapter refreshLayout) {
        Logger.b("refresh","==onRefresh");
        if (command == null) { return; }
        // next() resets the page to 1 before it is requested.
        IPage page = builder.getPage().next();
        // Locks held for other pages are dropped, because after the reset their responses no
        // longer release them.
        requestedPages.retainAll(Collections.singleton(page.getPageNumber()));
        requestPage(page);
    }

    @Override
    public void showStatus(boolean haveMoreData, boolean isRefresh) {
        if (builder == null) return;
        IPage mPage = builder.getPage();
        // The number is read before setLast can move the page back, so the lock released is the
        // one for the page that was requested.
        int currentPageNumber = mPage.getPageNumber();
        IRefreshLayoutFactory layoutFactory = builder.getLayoutFactory();
        // isLast is true only on page 1, so only a first-page result finishes the refresh
        // indicator.
        layoutFactory.setEnabledState(mPage.isLast(), haveMoreData);
        mPage.setFirst(haveMoreData).setLast(isRefresh);
        requestedPages.remove(currentPageNumber);
    }

    @Override
    public IRefreshLayoutFactory getRefreshLayoutFactory() {
        return builder.getLayoutFactory();
    }

    @Override
    public IRefreshLoadMoreDirector setLayoutBuilder(LoadMoreLayoutBuilder builder) {
        return setBuilder(builder);
    }

    @Override
    public IPage getPage() {
        return builder == null ? null : builder.getPage();
    }

    private void requestPage(IPage page) {
        int pageIndex = page.getPageNumber();
        // Only one request is in flight per page number. The entry is removed in showStatus or by
        // a refresh, so a request that never reaches showStatus blocks that page until a refresh.
        if (requestedPages.contains(pageIndex)) return;
        requestedPages.add(pageIndex);
        command.execute(page);
    }

    @Override
    public void onLoadMore(IRefreshLayoutAdapter refreshLayout) {
        Logger.b("refresh","==onLoadMore");
        // When no more data is reported, this ends load-more with no more data: setEnabledState
        // gets last=false, and the hasMore flag stays false.
        if (command == null||!builder.getPage().isFirst()) {
            showStatus(false,true);
            return;
        }
        // previous() advances, e.g. from page 1 to 2, only once page 1 has delivered data.
        // Otherwise the same page is requested again and blocked if still in flight.
        requestPage(builder.getPage().previous());
    }
}
