/*
 * Stand-in for the maker's analytics library (com.cytavel.hiubt): the basic info sent with each
 * tracked event.
 */
package com.cytavel.hiubt;

public interface BasicInfoProvider {
    String getAppName();

    String getSsid();

    String getDeviceId();

    String getUserId();

    String getMobile();

    String getFingerPrint();

    String getCityCode();

    String getAdCode();

    String getCityName();

    String getLatitude();

    String getLongitude();

    String getChannelId();
}
