/*
 * A loading indicator without text, hidden when a call fails.
 */
package com.cytavel.bundlelibrary.business.presenter.common;

public interface LoadingView extends BaseView {
    void showLoading();

    void hideLoading();
}
