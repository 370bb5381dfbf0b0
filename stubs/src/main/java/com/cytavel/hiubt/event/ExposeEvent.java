/*
 * Stand-in for the maker's analytics library (com.cytavel.hiubt.event): an element shown on a
 * page, (category, page, element id, element name, count).
 */
package com.cytavel.hiubt.event;

public class ExposeEvent extends BasePointUbtEvent {
    public ExposeEvent(String categoryId, String pageId, String elementId, String elementName, int count) {
        super(elementId, categoryId);
        addProperty("pageId", pageId);
        addProperty("elementName", elementName);
        addProperty("count", String.valueOf(count));
    }
}
