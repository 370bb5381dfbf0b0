// Stand-in for the maker's share SDK (com.cheyaoshi.ckshare). No WeChat/QQ/Weibo SDK session is
// opened: the share is handed to the target app with a plain ACTION_SEND intent when that app is
// installed (result 0), and reported as failed (result 2) when it is not.
package com.cheyaoshi.ckshare;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cheyaoshi.ckshare.intf.IShareCallback;

public class ShareCore {
    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_INSTALLED = 2;

    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String SINA_PACKAGE = "com.sina.weibo";

    private Context context;
    private String wxAppId;
    private ShareInfo shareInfo;
    private IShareCallback callback;

    public ShareCore(Context context) {
        this.context = context;
    }

    public void setWxAppId(String wxAppId) { this.wxAppId = wxAppId; }

    public void setShareInfo(ShareInfo shareInfo) { this.shareInfo = shareInfo; }

    public ShareInfo getShareInfo() { return shareInfo; }

    public void setiShareCallback(IShareCallback callback) { this.callback = callback; }

    /** timeline: Moments (type 2) rather than a friend (type 1). */
    public void wxShare(boolean timeline, int mediaType) {
        send(timeline ? 2 : 1, WX_PACKAGE);
    }

    public void qqShare(boolean qzone, int mediaType) {
        send(qzone ? 4 : 3, QQ_PACKAGE);
    }

    public void sinaShare(int mediaType) {
        send(5, SINA_PACKAGE);
    }

    public void close() {
        callback = null;
        context = null;
    }

    private void send(int shareType, String pkg) {
        int result = RESULT_NOT_INSTALLED;
        if (context != null && shareInfo != null
                && context.getPackageManager().getLaunchIntentForPackage(pkg) != null) {
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(pkg).setType("text/plain");
            String text = TextUtils.isEmpty(shareInfo.getShareUrl()) ? shareInfo.getContent()
                    : shareInfo.getContent() + " " + shareInfo.getShareUrl();
            intent.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, text);
            if (!TextUtils.isEmpty(shareInfo.getImagePath())) {
                intent.putExtra("imagePath", shareInfo.getImagePath());
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = RESULT_OK;
        }
        if (callback != null) {
            callback.callback(shareType, result);
        }
    }
}
