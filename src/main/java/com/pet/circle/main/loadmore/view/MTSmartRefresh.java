/*
 * Pull-to-refresh layout that meets the refresh adapter contract by passing each adapter call to
 * the library and returning itself for chaining. Library refresh and load-more callbacks are
 * bridged to adapter listeners, which get this layout rather than the library's handle. A
 * replacement kernel reports header or footer drag distance to an optional move listener, and
 * touches reach an optional animation controller before normal dispatch.
 */
package com.pet.circle.main.loadmore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pet.circle.main.loadmore.MTBtnAnimateController;
import com.pet.circle.main.loadmore.core.ILoadMoreListenerAdapter;
import com.pet.circle.main.loadmore.core.IRefreshLayoutAdapter;
import com.pet.circle.main.loadmore.core.IRefreshListenerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class MTSmartRefresh extends SmartRefreshLayout implements IRefreshLayoutAdapter {

    /**
     * Optional; fed every touch event before the layout dispatches it, and skipped while null.
     */
    MTBtnAnimateController animateController;

    /**
     * Read by the inner kernel on each spinner change; while null, moves go unreported.
     */
    RefreshMoveListener moveListener;

    public MTSmartRefresh(Context context) {
        this(context, null);
    }

    public MTSmartRefresh(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MTSmartRefresh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Swaps in the custom kernel once the superclass constructor has finished, so spinner
        // updates pass through MTRefreshKernel.a and can reach the move listener.
        mKernel = new MTRefreshKernel();
    }

    /**
     * Each adapter method from here calls the same-named library method and returns this, so calls
     * can be chained.
     */
    @Override
    public IRefreshLayoutAdapter autoAdapterRefresh() {
        autoRefresh();
        return this;
    }

    @Override
    public IRefreshLayoutAdapter finishAdapterLoadMore() {
        finishLoadMore();
        return this;
    }

    @Override
    public IRefreshLayoutAdapter finishAdapterLoadMoreWithNoMoreData() {
        finishLoadMoreWithNoMoreData();
        return this;
    }

    @Override
    public IRefreshLayoutAdapter finishAdapterRefresh() {
        finishRefresh();
        return this;
    }

    @Override
    public IRefreshLayoutAdapter setAdapterEnableAutoLoadMore(boolean enabled) {
        setEnableAutoLoadMore(enabled);
        return this;
    }

    @Override
    public IRefreshLayoutAdapter setAdapterEnableFooterFollowWhenLoadFinished(boolean enabled) {
        setEnableFooterFollowWhenLoadFinished(enabled);
        return this;
    }

    @Override
    public IRefreshLayoutAdapter setAdapterEnableLoadMore(boolean enabled) {
        setEnableLoadMore(enabled);
        return this;
    }

    @Override
    public IRefreshLayoutAdapter setAdapterEnableRefresh(boolean enabled) {
        setEnableRefresh(enabled);
        return this;
    }

    @Override
    public IRefreshLayoutAdapter setAdapterNoMoreData(boolean noMoreData) {
        setNoMoreData(noMoreData);
        return this;
    }

    @Override
    public MTSmartRefresh setRefreshListenerAdapter(IRefreshListenerAdapter listener) {
        // Copied to a local for the anonymous listener to capture; the adapter is handed this
        // layout, not the library's RefreshLayout argument.
        IRefreshListenerAdapter finalListener = listener;
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                finalListener.onRefresh(MTSmartRefresh.this);
            }
        });
        return this;
    }

    public void setAnimateController(MTBtnAnimateController animateController) {
        this.animateController = animateController;
    }

    @Override
    public MTSmartRefresh setLoadMoreListenerAdapter(ILoadMoreListenerAdapter listener) {
        // Same bridging as the refresh listener, for load-more callbacks.
        ILoadMoreListenerAdapter finalListener = listener;
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                finalListener.onLoadMore(MTSmartRefresh.this);
            }
        });
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Fed before dispatch, so the controller still sees the event even if dispatch throws.
        if (animateController != null) {
            animateController.handleTouch(ev);
        }
        boolean z = false;
        try {
            z = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // swallow and report the event as not handled
        }
        return z;
    }

    /**
     * Inner, not static, so it can read the outer layout's spinner, state, header, footer and move
     * listener.
     */
    public class MTRefreshKernel extends SmartRefreshLayout.RefreshKernelImpl {

        @Override
        public RefreshKernel a(int spinner, boolean notifyDirectly) {
            // Captured before super.a moves the spinner, so the change can be detected afterwards.
            int oldSpinner = mSpinner;
            super.a(spinner, notifyDirectly);
            // notify the listener only when the spinner position actually changed
            if ((spinner >= 0 || oldSpinner > 0) && mRefreshHeader != null) {
                // A positive spinner is the header drag: spinner 120 gives offset 120, and spinner
                // 0 gives 0.
                int offset = Math.max(spinner, 0);
                // Reports when isEnableRefreshOrLoadMore accepts the refresh flag, or in the
                // RefreshFinish state when notifyDirectly is false.
                if (isEnableRefreshOrLoadMore(mEnableRefresh) || mState == RefreshState.RefreshFinish && !notifyDirectly) {
                    // Compares with mSpinner as left by super.a, which may differ from the
                    // requested value.
                    if (oldSpinner != mSpinner) {
                        notifyMove(offset);
                    }
                }
            }
            // A negative spinner is the footer drag, reported as a positive distance: spinner -80
            // gives offset 80. A return to 0 passes both branch tests, so with header and footer
            // present it can be reported twice.
            if ((spinner <= 0 || oldSpinner < 0) && mRefreshFooter != null) {
                int offset = -Math.min(spinner, 0);
                if (isEnableRefreshOrLoadMore(mEnableLoadMore) || mState == RefreshState.LoadFinish && !notifyDirectly) {
                    if (oldSpinner != mSpinner) {
                        notifyMove(offset);
                    }
                }
            }
            return this;
        }

        private void notifyMove(int offset) {
            if(moveListener!=null){
                moveListener.onMove(offset);
            }
        }
    }

    public void setMoveListener(RefreshMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * Receives the non-negative drag distance of the header or footer.
     */
    public interface RefreshMoveListener {
        void onMove(int offset);
    }
}
