/*
 * A lazily created singleton that starts the push SDK and gives it the device's targeting data.
 * init keeps the Application and starts push in non-debug mode. registerTags builds a tag set from
 * a fixed system code, the version code, the source id, the current city name and code, and an
 * optional moments tag. registerClientId binds the stored client id, or an empty string if init
 * has not run yet.
 */
package com.cytavel.atlas.business.push;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.cytavel.atlas.environment.AppNewComponent;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.VersionUtils;
import com.cytavel.push.PushApp;
import com.cytavel.push.register.PushRegister;

import java.util.HashSet;
import java.util.Set;

/**
 * 推送频道的初始化
 * 直接调用 init方法初始化
 */
public class PushInit {

    private String tag = PushInit.class.getSimpleName();

    private static PushInit instance;

    private Application application;

    /**
     * The instance is created on the first call and returned on every later one.
     */
    public static PushInit getInstance() {
        if (instance == null) {
            instance = new PushInit();
        }

        return instance;
    }

    public void init(Application application) {
        this.application = application;
        initPush(application, false);
    }

    /**
     * Empty values are skipped except the version code, which is always added. The HashSet drops
     * duplicates, so a city name equal to its code appears once.
     */
    private Set<String> collectTags(Context context) {
        Set<String> set = new HashSet<>();

        String systemCode = "Mi2";

        Logger.debug(tag, "SYSTEM_CODE:" + systemCode);
        if (!TextUtils.isEmpty(systemCode)) {
            set.add(systemCode);
        }

        int code = VersionUtils.getVersionCode(context);
        Logger.debug(tag, "versionCode:" + code);
        set.add(code + "");

        String sourceId = AppUtils.getSourceId(context);
        Logger.debug(tag, "sourceId:" + sourceId);
        if (!TextUtils.isEmpty(sourceId)) {
            set.add(sourceId);
        }


        String city = LocationManager.getInstance().getCurCity();
        Logger.debug(tag, "curCity:" + city);
        if (!TextUtils.isEmpty(city)) {
            set.add(city);
        }

        String cityId = LocationManager.getInstance().getCurCityCode();
        Logger.debug(tag, "curCityCode:" + cityId);
        if (!TextUtils.isEmpty(cityId)) {
            set.add(cityId);
        }

        String momentTag = getMomentsTag(context);
        if (!TextUtils.isEmpty(momentTag)) {
            set.add(momentTag);
        }


        return set;
    }

    /**
     * An empty suffix gives "". In environment "pro" the name is unchanged; elsewhere the env tag
     * is appended, so "Hello_moments" in env "test" becomes "Hello_moments_test".
     */
    private static String appendEnvSuffix(String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return "";
        }

        String env = AppNewComponent.getInstance().getEnvironment().getEnvTag();
        if (TextUtils.equals("pro", env)) {
            return suffix;
        }

        return suffix + "_" + env;
    }

    /**
     * Gives a tag only when the environment-specific flag in the moments prefs is true; otherwise
     * it returns null, which collectTags skips.
     */
    private static String getMomentsTag(Context context) {
        if (!SPHandle.getInstance(context, "com.cytavel.moments").getBoolean(appendEnvSuffix("sp_comments"), false)) {
            return null;
        }

        return appendEnvSuffix("Hello_moments");
    }

    /**
     * Returns an empty string when init has not stored an application yet.
     */
    private String getClientId() {
        return application != null ? ClientIdUtils.getClientId(application) : "";
    }
    /**
     * 初始化推送渠道
     */
    public void initPush(Application app, boolean debug) {
        PushApp.init(app);
        PushApp.setDebug(debug);
    }

    public void registerTags(Context context) {
        PushRegister.setTags(collectTags(context));
    }

    public void registerClientId() {
        PushRegister.bindClientId(getClientId());
    }


}
