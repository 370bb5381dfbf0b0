/*
 * Stand-in for the maker's analytics library (com.cytavel.hiubt): the app's tracking settings.
 * The basic info provider the app builds is kept in basicInfoProvider.
 */
package com.cytavel.hiubt;

import android.content.Context;

public abstract class IHiUBTConfiguration {
    protected BasicInfoProvider basicInfoProvider;

    public abstract Context getContext();

    public abstract String getServerUrl();

    public abstract boolean isDebug();

    public abstract BasicInfoProvider getBasicInfoProvider();
}
