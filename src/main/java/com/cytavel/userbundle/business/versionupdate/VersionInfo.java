package com.cytavel.userbundle.business.versionupdate;

/**
 * The server's answer to a version check.
 */
public class VersionInfo {
    public boolean hasUpdate;
    public boolean force;
    public String versionName;
    public String desc;
    public String url;
}
