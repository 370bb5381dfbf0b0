/*
 * Stand-in for the maker's analytics library (com.cytavel.hiubt): base of the app's basic info
 * provider, holding its context and the device id once read.
 */
package com.cytavel.hiubt;

import android.content.Context;

public abstract class BaseBasicInfoProvider implements BasicInfoProvider {
    protected final Context context;
    protected String deviceId;

    public BaseBasicInfoProvider(Context context) {
        this.context = context;
    }
}
