/*
 * A loading indicator that shows text; hideLoading removes it.
 */
package com.cytavel.bundlelibrary.business.presenter.common;

public interface LoadingMessageView extends BaseView {
    void showLoading(String msg);

    void hideLoading();
}
