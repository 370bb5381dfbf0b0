/*
 * Shows a response outcome flag, with or without animation.
 */
package com.pet.circle.main.loadmore.core;

public interface IResponseStatus {

    void showStatus(boolean status, boolean isAnim);
}
