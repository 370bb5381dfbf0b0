/*
 * Holds five picture selector style sections, all null until set, with getters that substitute
 * defaults for unset ones. Four getters build a fresh default on every call without storing it, so
 * edits to that object are lost unless passed back through the setter; the window animation getter
 * instead keeps its default.
 */
package com.pet.circle.main.photo;

import com.luck.picture.lib.style.AlbumWindowStyle;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;

public class PictureSelectorStyle {

    private SelectMainStyle selectMainStyle;

    private PictureWindowAnimationStyle windowAnimationStyle;

    private TitleBarStyle titleBarStyle;

    private BottomNavBarStyle bottomNavBarStyle;

    private AlbumWindowStyle albumWindowStyle;

    public PictureSelectorStyle() {
    }

    public TitleBarStyle getTitleBarStyle() {
        // While unset, each call builds a new TitleBarStyle; the same holds for the select-main,
        // bottom-bar and album getters.
        return titleBarStyle == null ? new TitleBarStyle() : titleBarStyle;
    }

    public void setAlbumWindowStyle(AlbumWindowStyle albumWindowStyle) {
        this.albumWindowStyle = albumWindowStyle;
    }

    public void setBottomNavBarStyle(BottomNavBarStyle bottomNavBarStyle) {
        this.bottomNavBarStyle = bottomNavBarStyle;
    }

    public void setWindowAnimationStyle(PictureWindowAnimationStyle windowAnimationStyle) {
        this.windowAnimationStyle = windowAnimationStyle;
    }

    public void setSelectMainStyle(SelectMainStyle selectMainStyle) {
        this.selectMainStyle = selectMainStyle;
    }

    public void setTitleBarStyle(TitleBarStyle titleBarStyle) {
        this.titleBarStyle = titleBarStyle;
    }

    public SelectMainStyle getSelectMainStyle() {
        return selectMainStyle == null ? new SelectMainStyle() : selectMainStyle;
    }

    public BottomNavBarStyle getBottomNavBarStyle() {
        return bottomNavBarStyle == null ? new BottomNavBarStyle() : bottomNavBarStyle;
    }

    public PictureWindowAnimationStyle getWindowAnimationStyle() {
        if (windowAnimationStyle == null) {
            // Stored on first use, so later calls and edits share one default object.
            windowAnimationStyle = PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle();
        }
        return windowAnimationStyle;
    }

    public AlbumWindowStyle getAlbumWindowStyle() {
        return albumWindowStyle == null ? new AlbumWindowStyle() : albumWindowStyle;
    }
}
