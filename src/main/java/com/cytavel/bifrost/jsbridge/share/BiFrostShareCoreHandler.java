/*
 * Routes share requests for five numeric share types to a ShareCore, which performs the share with
 * the stored ShareInfo and reports the outcome back. handleShare records which type was clicked
 * before dispatching. The ShareCore callback consumes that record, resets it to -1, and either
 * tells mShareResultListener or shows a success or failure toast. Callbacks arriving with no
 * pending click are ignored.
 */
package com.cytavel.bifrost.jsbridge.share;

import android.content.Context;

import com.cheyaoshi.ckshare.ShareCore;
import com.cheyaoshi.ckshare.ShareInfo;
import com.cheyaoshi.ckshare.intf.IShareCallback;
import com.cytavel.ui.widget.HMUIToast;

public class BiFrostShareCoreHandler extends BaseShareItemHandler {

    /**
     * The same empty instance is handed to every handler built with the one-argument constructor.
     */
    private static final ShareInfo EMPTY_SHARE_INFO = new ShareInfo();

    private ShareCore shareCore;
    private Context mContext;
    /**
     * -1 means no share is pending; the callback reads this value and resets it.
     */
    private int lastClickShareType = -1;
    /**
     * Media type used by handleShare(int); changed through setShareMediaType.
     */
    private int shareMediaType = 5;

    public BiFrostShareCoreHandler(Context context) {
        this(context, EMPTY_SHARE_INFO);
    }

    public BiFrostShareCoreHandler(Context context, ShareInfo shareInfo) {
        mContext = context;
        shareCore = new ShareCore(context);
        shareCore.setWxAppId("YOUR_WX_APP_ID");
        shareCore.setShareInfo(shareInfo);
        shareCore.setiShareCallback(new IShareCallback() {
            @Override
            public void callback(int shareType, int resultCode) {
                int shareTypeTmp = lastClickShareType;
                lastClickShareType = -1;
                if (shareTypeTmp != -1){
                    // Result code 0 counts as success and any other value as failure.
                    boolean isSucc = resultCode == 0;
                    if(null != mShareResultListener){
                        mShareResultListener.OnShareResult(shareTypeTmp, isSucc);
                    } else {
                        // Without a listener, the toast is skipped when the callback's own
                        // shareType is 1 or 2; the listener receives the clicked type, while this
                        // test uses the type ShareCore reports.
                        if (shareType != 1 && shareType != 2) {
                            String message = isSucc ? "分享成功" : "分享失败";
                            HMUIToast.toast(context, message);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean canHandle(int shareType) {
        // Exactly the types that handleShare(int, int) dispatches; anything else, 0 included, is
        // refused.
        return shareType == 1 || shareType == 2 || shareType == 3 ||
                shareType == 4 || shareType == 5;
    }

    public ShareCore getShareCore(){
        return shareCore;
    }

    @Override
    public boolean handleShare(int shareType) {
        return handleShare(shareType, shareMediaType);
    }

    public boolean handleShare(int shareType, int mediaType) {
        // Recorded before the checks below, so it stays set even when the method returns false.
        lastClickShareType = shareType;
        if (shareCore != null) {
            if (shareCore.getShareInfo() != null) {
                ShareInfo shareInfo = shareCore.getShareInfo();
                switch (shareType) {
                    case 1:
                        // 带小程序信息时按媒体类型6分享
                        if (shareInfo != null && shareInfo.getMiniProgramUserName() != null && shareInfo.getMiniProgramPath() != null) {
                            shareCore.wxShare(false, 6);
                        } else {
                            shareCore.wxShare(false, mediaType);
                        }
                        return true;
                    case 2:
                        shareCore.wxShare(true, mediaType);
                        return true;
                    case 3:
                        shareCore.qqShare(false, mediaType);
                        return true;
                    case 4:
                        shareCore.qqShare(true, mediaType);
                        return true;
                    case 5:
                        shareCore.sinaShare(mediaType);
                        return true;
                }
                // Unknown share type: nothing is shared and false is returned, the same result as
                // a null ShareCore or ShareInfo.
                return false;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        shareCore.close();
    }

    public void setShareInfo(ShareInfo shareInfo) {
        shareCore.setShareInfo(shareInfo);
    }

    /**
     * Affects only handleShare(int); the two-argument form takes its media type from the caller.
     */
    public void setShareMediaType(int type) {
        shareMediaType = type;
    }
}
