/*
 * Holds the paging state for the load-more flow. next() resets to page 1 for a refresh, previous()
 * moves one page forward, and setLast moves back a page when a result was empty. The hasMore flag
 * is written by setFirst and read by isFirst.
 */
package com.pet.circle.main.loadmore;

import com.pet.circle.main.loadmore.core.IPage;

/**
 * 默认的分页协议的实现
 */
public class DefaultPageImpl implements IPage {

    /** 当前页 初始值为1  */
    private int page = 1;
    /** 是否有更多,初始为true  */
    private boolean hasMore = true;

    /** 首页是否已加载到数据 ---- 在第1页时收到数据则设置为true*/
    private boolean loadedOnce;

    @Override
    public IPage setFirst(boolean first) {
        this.hasMore = first;
        return this;
    }

    @Override
    public boolean isFirst() {
        return hasMore;
    }

    @Override
    public IPage setLast(boolean last) {
        // An empty result on a later page steps back, so if page 3 returns nothing the page
        // returns to 2 and the next load-more asks for page 3 again.
        if (last) {
            if (page == 1) loadedOnce = true;
        }
        if (!last) {
            if (page > 1) {
                --page;
            }
        }
        return this;
    }

    @Override
    public boolean isLast() {
        return 1 == page;
    }

    @Override
    public IPage next() {
        page = 1;
        return this;
    }

    @Override
    public IPage previous() {
        // The page only moves forward after page 1 has delivered data and more data is reported,
        // so load-more never skips page 1.
        if (hasMore&&loadedOnce){
            ++page;
        }
        return this;
    }

    @Override
    public int getPageNumber() {
        return page;
    }
}
