/*
 * A screen that shows a short message from its presenter.
 */
package com.cytavel.bundlelibrary.business.presenter.common;

public interface MessageView extends BaseView {
    void showMessage(String msg);
}
