/*
 * Page cursor with first and last flags, chainable setters, and steps to neighbouring pages.
 */
package com.pet.circle.main.loadmore.core;

public interface IPage {

    IPage setFirst(boolean isFirst);

    boolean isFirst();

    IPage setLast(boolean isLast);

    boolean isLast();

    IPage next();

    IPage previous();

    int getPageNumber();
}
