// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: an app version: its info, container and extend info (JSON keys appInfo, container, extendInfo)
package com.alibaba.ariver.resource.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

public class AppModel implements Parcelable {
    private AppInfoModel appInfoModel;
    private ContainerModel containerInfo;
    private JSONObject extendInfos;
    private PermissionModel permissionModel;

    public AppModel() {
    }

    @JSONField(serialize = false, deserialize = false)
    public String getAppId() {
        return appInfoModel == null ? null : appInfoModel.getAppId();
    }

    @JSONField(serialize = false, deserialize = false)
    public String getAppVersion() {
        return appInfoModel == null ? null : appInfoModel.getVersion();
    }

    @JSONField(name = "appInfo")
    public AppInfoModel getAppInfoModel() {
        return appInfoModel;
    }

    @JSONField(name = "appInfo")
    public void setAppInfoModel(AppInfoModel appInfoModel) {
        this.appInfoModel = appInfoModel;
    }

    @JSONField(name = "container")
    public ContainerModel getContainerInfo() {
        return containerInfo;
    }

    @JSONField(name = "container")
    public void setContainerInfo(ContainerModel containerInfo) {
        this.containerInfo = containerInfo;
    }

    @JSONField(name = "extendInfo")
    public JSONObject getExtendInfos() {
        return extendInfos;
    }

    @JSONField(name = "extendInfo")
    public void setExtendInfos(JSONObject extendInfos) {
        this.extendInfos = extendInfos;
    }

    @JSONField(serialize = false, deserialize = false)
    public PermissionModel getPermissionModel() {
        return permissionModel;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setPermissionModel(PermissionModel permissionModel) {
        this.permissionModel = permissionModel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppModel> CREATOR = new Creator<AppModel>() {
        @Override
        public AppModel createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), AppModel.class);
        }

        @Override
        public AppModel[] newArray(int size) {
            return new AppModel[size];
        }
    };

    @Override
    public String toString() {
        return "AppModel{" + getAppId() + " " + getAppVersion() + "}";
    }
}
