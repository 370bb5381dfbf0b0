/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): the layout of
 * the served 2.x (com.scwang.smart.refresh.layout) under its 1.x names. Its kernel's spinner move
 * is the 1.x a(int, boolean), which subclasses may override; 1.x listeners are 2.x listeners.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    /** 1.x name of setEnableFooterFollowWhenNoMoreData. */
    public SmartRefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enabled) {
        setEnableFooterFollowWhenNoMoreData(enabled);
        return this;
    }

    public class RefreshKernelImpl extends com.scwang.smart.refresh.layout.SmartRefreshLayout.RefreshKernelImpl implements RefreshKernel {

        /** Moves the spinner (1.x name of moveSpinner). */
        public RefreshKernel a(int spinner, boolean notifyDirectly) {
            super.moveSpinner(spinner, notifyDirectly);
            return this;
        }

        @Override
        public com.scwang.smart.refresh.layout.api.RefreshKernel moveSpinner(int spinner, boolean notifyDirectly) {
            return a(spinner, notifyDirectly);
        }
    }
}
