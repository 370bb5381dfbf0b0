/*
 * Sets up the in-app behaviour-tracking client (HiUBT) during startup, after AppEnvironmentTask.
 * run reads the channel id once, then calls hiUbtInit. That method picks a metrics gateway from
 * env, sets the debug flag from isRelease and supplies a provider that fetches session, device,
 * user, location and channel values on demand. Collection is then switched on or off from the
 * privacy settings. The session id is kept in shared preferences so it survives restarts, and it
 * is also cached in memory.
 */
package com.cytavel.atlas.application.task;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.cytavel.atlas.application.App;
import com.cytavel.atlas.utils.FingerPrintHelper;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.atlas.utils.UserConfigUtils;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.deviceinfo.DeviceInfoUtil;
import com.cytavel.hiubt.BaseBasicInfoProvider;
import com.cytavel.hiubt.BasicInfoProvider;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.IHiUBTConfiguration;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UbtTask extends MainTask {
    /**
     * Null until the first getUbtSSid call, then holds the same id for the rest of the process.
     */
    private String cachedUbtSSid;
    /**
     * Filled in run before initUbt, so the provider's getChannelId returns a value read once
     * rather than asking AppUtils on every event.
     */
    private String cachedChannelId;
    private LocationManager locationManager = LocationManager.getInstance();
    private boolean isRelease;
    private final String env;

    public UbtTask(boolean isRelease, String env) {
        this.isRelease = isRelease;
        this.env = env;

    }

    /**
     * Returns the in-memory id if present; otherwise reads "sp_app_ssid" from preferences, and if
     * that is missing or empty creates and stores a new one, so the id stays the same across
     * launches until preferences are cleared.
     */
    private String getUbtSSid() {
        if (cachedUbtSSid != null) {
            return cachedUbtSSid;
        }
        String ubtSSid = SPHandle.getInstance(mContext).getString("sp_app_ssid");
        if (TextUtils.isEmpty(ubtSSid)) {
            // A random UUID string is 36 characters with 4 dashes; stripping them leaves a
            // 32-character hex id.
            ubtSSid = UUID.randomUUID().toString().replace("-", "");
            SPHandle.getInstance(mContext).putString("sp_app_ssid", ubtSSid);
        }
        cachedUbtSSid = ubtSSid;
        return cachedUbtSSid;
    }

    private String getUbtServerUrl(String env) {
        if ("pro".equals(env)) {
            return "https://ubt.company.example/yukon_logging";
        }
        switch (env) {
            case "dev":
            case "devTest":
                return "https://dev-ubt.company.example/yukon_logging";
            case "fat":
                return "https://fat-ubt.company.example/yukon_logging";
            case "uat":
            case "vuat":
                return "https://uat-ubt.company.example/yukon_logging";
            default:
                return "https://ubt.company.example/yukon_logging";
        }

    }

    /**
     * Declares AppEnvironmentTask as the only prerequisite of this task.
     */
    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> classes = new ArrayList<>();
        classes.add(AppEnvironmentTask.class);
        return classes;
    }

    @Override
    public void run() {
        cachedChannelId = AppUtils.getChannelId(mContext);
        initUbt();

    }

    /**
     * 埋点的server地址 对应的环境
     */
    private void hiUbtInit() {
        String ubtUrl;
        // env must be non-null, since a switch on a null String throws NullPointerException.
        // "dev", "fat", "pre" and "pro" each get their own gateway; "uat" and any other value, for
        // example "devTest" or "vuat", fall through to the uat gateway because default shares that
        // branch.
        switch (env) {
            case "dev":
                ubtUrl = "https://dev-apmgw.company.example/metrics";
                break;
            case "fat":
                ubtUrl = "https://fat-apmgw.company.example/metrics";
                break;
            case "uat":
            default:
                ubtUrl = "https://uat-apmgw.company.example/metrics";
                break;
            case "pre":
                ubtUrl = "https://pre-apmgw.company.example/metrics";
                break;
            case "pro":
                ubtUrl = "https://apmgw.company.example/metrics";
                break;
        }
        HiUBT.init(new IHiUBTConfiguration() {
            @Override
            public Context getContext() {
                return mContext;
            }

            @Override
            public String getServerUrl() {
                return ubtUrl;
            }

            @Override
            public boolean isDebug() {
                // Debug mode is on whenever the build is not flagged as release.
                return !isRelease;
            }

            @Override
            public BasicInfoProvider getBasicInfoProvider() {
                // The provider is built on the first request and the same instance is returned on
                // later calls.
                if (basicInfoProvider == null) {
                    basicInfoProvider = new BaseBasicInfoProvider(mContext) {

                        @Override
                        public String getAppName() {
                            return "DemoApp";
                        }

                        @Override
                        public String getSsid() {
                            // Delegates to the persisted session id, so every event in a session
                            // carries the same value.
                            return getUbtSSid();
                        }

                        @Override
                        public String getDeviceId() {
                            // The device id is looked up only while the stored value is empty;
                            // once it is found, later calls return it directly.
                            if (TextUtils.isEmpty(deviceId)) {
                                deviceId = DeviceInfoUtil.Companion.getInstance().getDeviceId();
                            }
                            return deviceId;
                        }

                        @Override
                        public String getUserId() {
                            // User id and mobile are read live from the app component on each
                            // call, so a login or logout is reflected without re-initialising.
                            return App.component().getUserInfo().getUserId();
                        }

                        @Override
                        public String getMobile() {
                            return App.component().getUserInfo().getMobile();
                        }

                        @Override
                        public String getFingerPrint() {
                            return FingerPrintHelper.getFingerPrint(mContext);
                        }

                        @Override
                        public String getCityCode() {
                            // City and area values come from the shared LocationManager at call
                            // time, not at init.
                            return locationManager.getCityCode();
                        }

                        @Override
                        public String getAdCode() {
                            return locationManager.getAdCode();
                        }

                        @Override
                        public String getCityName() {
                            return locationManager.getCityName();
                        }

                        @Override
                        public String getLatitude() {
                            AMapLocation mapLocation = locationManager.getLastLocation();
                            // With no location fix yet, the string "0" is returned instead of
                            // null.
                            if (mapLocation == null) {
                                return "0";
                            } else {
                                return Double.toString(mapLocation.getLatitude());
                            }
                        }

                        @Override
                        public String getLongitude() {
                            // Falls back to "0" the same way as latitude when there is no last
                            // location.
                            if (locationManager.getLastLocation() == null) {
                                return "0";
                            } else {
                                return Double.toString(locationManager.getLastLatLng().longitude);
                            }
                        }

                        @Override
                        public String getChannelId() {
                            return cachedChannelId;
                        }
                    };
                }
                return basicInfoProvider;
            }
        });
    }

    /**
     * 初始化ubt
     */
    private void initUbt() {
        hiUbtInit();
        // Init always happens, even when tracking is then disabled, so HiUBT.getInstance() is
        // available to later code that may enable it.
        HiUBT.getInstance().setEnable(isEnableUbt());
    }

    private boolean isEnableUbt() {
        // Enabled when the privacy check is off or the user has agreed. For example, check on and
        // not agreed gives false, so nothing is collected.
        return !UserConfigUtils.isPrivacyCheckEnabled(mContext) || PrivacyUtils.hasAgreedPrivacy(mContext);
    }

}
