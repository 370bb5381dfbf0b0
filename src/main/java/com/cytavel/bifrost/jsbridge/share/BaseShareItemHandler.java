package com.cytavel.bifrost.jsbridge.share;

/**
 * A handler for the items of a share panel. Results go to the listener set here.
 */
public abstract class BaseShareItemHandler {

    public interface OnShareResultListener {
        void OnShareResult(int shareType, boolean isSucc);
    }

    protected OnShareResultListener mShareResultListener;

    public void setShareResultListener(OnShareResultListener listener) {
        mShareResultListener = listener;
    }

    public abstract boolean canHandle(int shareType);

    public abstract boolean handleShare(int shareType);

    public abstract void onDestroy();
}
