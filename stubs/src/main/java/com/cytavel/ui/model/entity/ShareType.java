// Stand-in for the maker's UI library (com.cytavel.ui): the targets of the share panel.
package com.cytavel.ui.model.entity;

public final class ShareType {
    public static final ShareType WECHAT = new ShareType("微信好友");
    public static final ShareType WECHAT_MOMENT = new ShareType("朋友圈");
    public static final ShareType QQ = new ShareType("QQ");
    public static final ShareType QZONE = new ShareType("QQ空间");
    public static final ShareType SINA = new ShareType("微博");

    public final String shareTypeName;

    private ShareType(String shareTypeName) {
        this.shareTypeName = shareTypeName;
    }

    @Override
    public String toString() {
        return shareTypeName;
    }
}
