/*
 * Stand-in for the maker's analytics library (com.cytavel.hiubt.event): a page left, (category, page).
 */
package com.cytavel.hiubt.event;

public class PageViewOutEvent extends BasePointUbtEvent {
    public PageViewOutEvent(String categoryId, String pageId) {
        super(pageId + "_out", categoryId);
    }
}
