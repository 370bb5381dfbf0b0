package com.cytavel.userbundle.business.versionupdate;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/**
 * Asks the server whether a newer version than this one is out.
 */
@ActionValue("app.version.check")
public class VersionCheckRequest extends BaseApiModel {
    public int versionCode;
    public String versionName;
}
