package com.cytavel.abtest.core.config;

/**
 * The A/B client's settings: the app name and environment sent with each request, where the
 * device is (for location-split experiments) and who the user is (for user-split ones).
 */
public class HelloABTestConfig {
    private String appName;
    private String env;
    private IABTestLocationInfo locationInfo;
    private IABTestUserInfo userInfo;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public IABTestLocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(IABTestLocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    public IABTestUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(IABTestUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
