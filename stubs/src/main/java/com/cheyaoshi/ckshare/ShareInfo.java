// Stand-in for the maker's share SDK (com.cheyaoshi.ckshare): what is shared.
package com.cheyaoshi.ckshare;

import android.graphics.Bitmap;

public class ShareInfo {
    private String title;
    private String content;
    private String shareUrl;
    private String imageUrl;
    private String shareImageUrl;
    private String imagePath;
    private Bitmap shareImageBtmp;
    private String miniProgramPath;
    private int miniProgramType;
    private String miniProgramUserName;
    private int shareType;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getShareUrl() { return shareUrl; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getShareImageUrl() { return shareImageUrl; }
    public void setShareImageUrl(String shareImageUrl) { this.shareImageUrl = shareImageUrl; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public Bitmap getShareImageBtmp() { return shareImageBtmp; }
    public void setShareImageBtmp(Bitmap shareImageBtmp) { this.shareImageBtmp = shareImageBtmp; }
    public String getMiniProgramPath() { return miniProgramPath; }
    public void setMiniProgramPath(String miniProgramPath) { this.miniProgramPath = miniProgramPath; }
    public int getMiniProgramType() { return miniProgramType; }
    public void setMiniProgramType(int miniProgramType) { this.miniProgramType = miniProgramType; }
    public String getMiniProgramUserName() { return miniProgramUserName; }
    public void setMiniProgramUserName(String miniProgramUserName) { this.miniProgramUserName = miniProgramUserName; }
    public int getShareType() { return shareType; }
    public void setShareType(int shareType) { this.shareType = shareType; }
}
