/*
 * Stand-in for the maker's action queue (com.cytavel.actionqueue): work a module runs once the
 * home page has finished loading (see AfterHomeFinishTrigger).
 */
package com.cytavel.actionqueue.inter;

import android.content.Context;

public interface IActionUpdateConfiguration {
    void asyncUpdateConfiguration(Context context);
}
