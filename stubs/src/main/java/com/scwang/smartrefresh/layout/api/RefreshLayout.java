/*
 * Stand-in for SmartRefreshLayout 1.x (not served): the layout as its listeners see it, as in the
 * served 2.x.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
