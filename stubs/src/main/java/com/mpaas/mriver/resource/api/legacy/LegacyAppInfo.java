// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: an app info in the legacy (Nebula) preset format
package com.mpaas.mriver.resource.api.legacy;

public class LegacyAppInfo {
    public String app_id;
    public long size;
    public String patch;
    public int online;
    public String fallback_base_url;
    public String new_fallback_base_url;
    public String package_url;
    public String new_package_url;
    public long new_size;
    public String version;
    public String app_dsec;
    public String vhost;
    public String nbl_id;
    public String name;
    public String slogan;
    public int subType;
    public String scene;
    public int localReport;
    public String nbAppType;
    public String extend_info_jo;
    public String third_platform;
    public int app_type;
    public int app_channel;
    public String main_url;
    public String system_max;
    public String system_min;
    public int auto_install;
    public String icon_url;
    public String appDist;
    public String release_type;
    public String plugins;
}
