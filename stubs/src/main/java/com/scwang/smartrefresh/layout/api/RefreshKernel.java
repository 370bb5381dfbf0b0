/*
 * Stand-in for SmartRefreshLayout 1.x (not served): the layout's kernel, as in the served 2.x.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel extends com.scwang.smart.refresh.layout.api.RefreshKernel {
}
