package com.cytavel.allpay.base.presenter.common;

/**
 * A pay page that a presenter drives.
 */
public interface AllPayBaseView {
}
