/*
 * Stand-in for the maker's analytics library (com.cytavel.hiubt.event): a page shown, (category, page).
 */
package com.cytavel.hiubt.event;

public class PageViewEvent extends BasePointUbtEvent {
    public PageViewEvent(String categoryId, String pageId) {
        super(pageId, categoryId);
    }
}
