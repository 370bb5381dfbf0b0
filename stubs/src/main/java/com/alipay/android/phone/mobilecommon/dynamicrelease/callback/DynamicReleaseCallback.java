// Stand-in for the mPaaS common SDK (com.alipay.android.phone.mobilecommon), which no registry serves: hears of a dynamic bundle download
package com.alipay.android.phone.mobilecommon.dynamicrelease.callback;

public abstract class DynamicReleaseCallback {
    public void onPreExecute() {
    }

    public void onProgressUpdate(double progress) {
    }

    public void onPostExecute() {
    }

    public void onFinish() {
    }

    public void onCancelled() {
    }

    public void onFailed(int code, String message) {
    }
}
