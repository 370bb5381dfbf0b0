/*
 * Stand-in for the maker's bottom-tab library (com.cytavel.middleware.tablibrary): the tab bus
 * between the modules that register bottom tabs and the home activity that shows them.
 * The look of a tab in one state (title, text colour and size, icon). Both spellings the files
 * call: a(String) title, a(int) icon, b(int) text size, c(int) text colour.
 */
package com.cytavel.middleware.tablibrary.manager.data;

public class RegisterItemData {
    private String title;
    private int textColor;
    private int textSize;
    private int iconRes;

    public void setTitle(String title) { this.title = title; }
    public void a(String title) { setTitle(title); }
    public String getTitle() { return title; }

    public void setTextColor(int color) { this.textColor = color; }
    public void c(int color) { setTextColor(color); }
    public int getTextColor() { return textColor; }

    public void setTextSize(int size) { this.textSize = size; }
    public void b(int size) { setTextSize(size); }
    public int getTextSize() { return textSize; }

    public void setIconRes(int res) { this.iconRes = res; }
    public void a(int res) { setIconRes(res); }
    public int getIconRes() { return iconRes; }
}
