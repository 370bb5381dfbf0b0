/*
 * Stand-in for SmartRefreshLayout 1.x (not served): the layout's states, those of the served 2.x.
 */
package com.scwang.smartrefresh.layout.constant;

public final class RefreshState {
    public static final com.scwang.smart.refresh.layout.constant.RefreshState RefreshFinish =
            com.scwang.smart.refresh.layout.constant.RefreshState.RefreshFinish;
    public static final com.scwang.smart.refresh.layout.constant.RefreshState LoadFinish =
            com.scwang.smart.refresh.layout.constant.RefreshState.LoadFinish;

    private RefreshState() {
    }
}
