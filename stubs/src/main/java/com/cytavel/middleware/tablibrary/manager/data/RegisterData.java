/*
 * Stand-in for the maker's bottom-tab library (com.cytavel.middleware.tablibrary): the tab bus
 * between the modules that register bottom tabs and the home activity that shows them.
 * One registered tab: its tag, its index in the bar and its selected and unselected looks.
 * Both spellings the files call: a(int) index, a(String) tag, a(item)/b(item) set the selected
 * and unselected look, b()/c() read them.
 */
package com.cytavel.middleware.tablibrary.manager.data;

public class RegisterData {
    private int index;
    private String tag;
    private RegisterItemData selected;
    private RegisterItemData unselected;

    public void setIndex(int index) { this.index = index; }
    public void a(int index) { setIndex(index); }
    public int getIndex() { return index; }

    public void setTag(String tag) { this.tag = tag; }
    public void a(String tag) { setTag(tag); }
    public String getTag() { return tag; }

    public void setSelectedData(RegisterItemData data) { this.selected = data; }
    public void setSelectData(RegisterItemData data) { setSelectedData(data); }
    public void a(RegisterItemData data) { setSelectedData(data); }
    public RegisterItemData getSelectedData() { return selected; }
    public RegisterItemData getSelectData() { return selected; }
    public RegisterItemData b() { return selected; }

    public void setUnselectedData(RegisterItemData data) { this.unselected = data; }
    public void setUnSelectData(RegisterItemData data) { setUnselectedData(data); }
    public void b(RegisterItemData data) { setUnselectedData(data); }
    public RegisterItemData getUnselectedData() { return unselected; }
    public RegisterItemData getUnSelectData() { return unselected; }
    public RegisterItemData c() { return unselected; }
}
