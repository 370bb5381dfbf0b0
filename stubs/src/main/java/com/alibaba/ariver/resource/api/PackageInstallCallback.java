// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: hears of an app install
package com.alibaba.ariver.resource.api;

public interface PackageInstallCallback {
    void onResult(boolean success, String installPath);
}
