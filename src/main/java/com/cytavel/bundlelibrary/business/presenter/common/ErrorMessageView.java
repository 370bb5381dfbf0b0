/*
 * A screen that shows an error; AbstractMustLoginPresenter sends failed-call messages here.
 */
package com.cytavel.bundlelibrary.business.presenter.common;

public interface ErrorMessageView extends BaseView {
    void showError(String msg);
}
