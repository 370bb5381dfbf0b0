// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: the API permissions of an app
package com.alibaba.ariver.resource.api.models;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.fastjson.JSONObject;

public class PermissionModel {
    private JSONObject permissions;

    public static PermissionModel generateFromJSON(byte[] bytes) {
        PermissionModel model = new PermissionModel();
        model.permissions = JSONUtils.parseObject(new String(bytes, java.nio.charset.StandardCharsets.UTF_8));
        return model;
    }

    public JSONObject getPermissions() {
        return permissions;
    }
}
