package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * The view side of a presenter: the screen the presenter talks to.
 */
public interface BaseView {
}
