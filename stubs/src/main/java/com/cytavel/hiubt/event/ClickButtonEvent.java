/*
 * Stand-in for the maker's analytics library (com.cytavel.hiubt.event): a button click on a page,
 * (category, page, button); tracked as event id "<page>_<button>".
 */
package com.cytavel.hiubt.event;

public class ClickButtonEvent extends BasePointUbtEvent {
    public ClickButtonEvent(String categoryId, String pageId, String buttonName) {
        super(buttonName, categoryId);
        addProperty("pageId", pageId);
    }
}
