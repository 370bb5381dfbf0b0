// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: the info of one app version
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class AppInfoModel {
    private String appId;
    private String version;
    private String name;
    private String desc;
    private String logo;
    private String slogan;
    private String fallbackBaseUrl;
    private String vhost;
    private String mainUrl;
    private String packageSize;
    private String packageUrl;
    private String newPackageUrl;
    private String status;
    private String developerVersion;
    private List<PluginModel> plugins;
    private int subType;
    private JSONObject subPackages;
    private TemplateConfigModel templateConfig;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getSlogan() { return slogan; }
    public void setSlogan(String slogan) { this.slogan = slogan; }
    public String getFallbackBaseUrl() { return fallbackBaseUrl; }
    public void setFallbackBaseUrl(String fallbackBaseUrl) { this.fallbackBaseUrl = fallbackBaseUrl; }
    public String getVhost() { return vhost; }
    public void setVhost(String vhost) { this.vhost = vhost; }
    public String getMainUrl() { return mainUrl; }
    public void setMainUrl(String mainUrl) { this.mainUrl = mainUrl; }
    public String getPackageSize() { return packageSize; }
    public void setPackageSize(String packageSize) { this.packageSize = packageSize; }
    public String getPackageUrl() { return packageUrl; }
    public void setPackageUrl(String packageUrl) { this.packageUrl = packageUrl; }
    public String getNewPackageUrl() { return newPackageUrl; }
    public void setNewPackageUrl(String newPackageUrl) { this.newPackageUrl = newPackageUrl; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getDeveloperVersion() { return developerVersion; }
    public void setDeveloperVersion(String developerVersion) { this.developerVersion = developerVersion; }
    public List<PluginModel> getPlugins() { return plugins; }
    public void setPlugins(List<PluginModel> plugins) { this.plugins = plugins; }
    public int getSubType() { return subType; }
    public void setSubType(int subType) { this.subType = subType; }
    public JSONObject getSubPackages() { return subPackages; }
    public void setSubPackages(JSONObject subPackages) { this.subPackages = subPackages; }
    public TemplateConfigModel getTemplateConfig() { return templateConfig; }
    public void setTemplateConfig(TemplateConfigModel templateConfig) { this.templateConfig = templateConfig; }
}
