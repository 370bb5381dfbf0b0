package com.cytavel.atlas.business.splash.model.api;

import android.content.Context;
import android.os.Build;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import com.cytavel.publicbundle.utils.VersionUtils;

/**
 * Asks the server for this install's client id, sending the one stored, if any.
 */
@ActionValue("app.client.initClientId")
public class InitClientIdApiRequest extends BaseApiModel {
    public String clientId;
    public String systemCode = "Android";
    public String model = Build.MODEL;
    public String versionName;
    public String manufacturer;
    /** The phone maker whose push channel granted the token, and that channel. */
    public String pushFirm;
    public String pushChannel;

    public InitClientIdApiRequest(Context context) {
        versionName = VersionUtils.getVersionName(context);
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setPushFirm(String pushFirm) {
        this.pushFirm = pushFirm;
    }

    public void setPushChannel(String pushChannel) {
        this.pushChannel = pushChannel;
    }
}
