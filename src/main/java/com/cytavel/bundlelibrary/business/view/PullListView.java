package com.cytavel.bundlelibrary.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.hello.pet.R;

/**
 * A ListView that asks for the next page when its last row comes into view: onPull is called
 * once, and again only after onPullFinish. After onPullNoMoreData the footer shows the no-more
 * text and no more pages are asked for. In single mode (setIsOpenSingle(true)) the list is one
 * page and never asks.
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {
    private final TextView footerView;
    private OnPullToRefreshListener pullListener;
    private boolean pulling;
    private boolean noMoreData;
    private boolean single;
    private String noMoreDataDetail;

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footerView.setPadding(padding, padding, padding, padding);
        addFooterView(footerView, null, false);
        noMoreDataDetail = context.getString(R.string.bl_pull_no_more);
        super.setOnScrollListener(this);
    }

    public void setOnPullToRefreshListener(OnPullToRefreshListener listener) {
        this.pullListener = listener;
        if (listener != null) {
            listener.onRefreshEnabled(!single);
        }
    }

    public void setIsOpenSingle(boolean single) {
        this.single = single;
        if (pullListener != null) {
            pullListener.onRefreshEnabled(!single);
        }
    }

    public void setNoMoreDataDetail(String detail) {
        this.noMoreDataDetail = detail;
        if (noMoreData) {
            footerView.setText(detail);
        }
    }

    /** The page asked for has arrived (or failed): the next one may be asked for. */
    public void onPullFinish() {
        pulling = false;
        if (!noMoreData) {
            footerView.setText("");
        }
    }

    /** There are no more pages. */
    public void onPullNoMoreData() {
        pulling = false;
        noMoreData = true;
        footerView.setText(noMoreDataDetail);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int rows = totalItemCount - getFooterViewsCount();
        if (pullListener == null || single || pulling || noMoreData || rows <= 0) {
            return;
        }
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            pulling = true;
            footerView.setText(R.string.bl_pull_loading);
            pullListener.onPull();
        }
    }

    public interface OnPullToRefreshListener {
        void onRefreshEnabled(boolean enable);

        void onPull();
    }
}
