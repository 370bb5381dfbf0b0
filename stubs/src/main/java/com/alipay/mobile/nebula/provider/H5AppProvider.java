// Stand-in for the mPaaS H5 container (com.alipay.mobile.nebula), which no registry serves: the
// offline H5 app packages installed on the device, as the app provides them.
package com.alipay.mobile.nebula.provider;

public interface H5AppProvider {
    /** The installed version of the app, or null when none is installed. */
    String getVersion(String appId);

    /** Whether this version of the app is installed and can be opened. */
    boolean isAvailable(String appId, String version);

    /** The folder the installed app's files are in, or null. */
    String getInstallPath(String appId);
}
