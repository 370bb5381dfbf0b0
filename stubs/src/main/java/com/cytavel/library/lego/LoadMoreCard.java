/*
 * Stand-in for the maker's card page engine (com.cytavel.library.lego): a card that loads its
 * rows page by page. The page calls onLoadMore when the card's last row comes into view while it
 * is idle; the card answers with loadEnd (more may follow) or loadEndWithNoMoreData (the end),
 * which also redraw its rows (all of them, or the given range); onRefresh starts over.
 */
package com.cytavel.library.lego;

public abstract class LoadMoreCard extends BaseCard {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_MORE = 2;

    private int loadState = STATE_IDLE;

    public int getLoadState() {
        return loadState;
    }

    public void onRefresh() {
    }

    public void onLoadMore() {
        loadState = STATE_LOADING;
    }

    /** Loading more is allowed again (after a refresh or a new sort). */
    public void revertStatus() {
        loadState = STATE_IDLE;
    }

    public void loadEnd() {
        loadState = STATE_IDLE;
        notifyDataChanged();
    }

    public void loadEndRange(int start, int end) {
        loadState = STATE_IDLE;
        if (page != null) page.notifyCardRangeChanged(this, start, end);
    }

    public void loadEndWithNoMoreData() {
        loadState = STATE_NO_MORE;
        notifyDataChanged();
    }

    public void loadEndWithNoMoreDataRange(int start, int end) {
        loadState = STATE_NO_MORE;
        if (page != null) page.notifyCardRangeChanged(this, start, end);
    }
}
