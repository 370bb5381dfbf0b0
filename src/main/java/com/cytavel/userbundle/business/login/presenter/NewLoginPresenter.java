package com.cytavel.userbundle.business.login.presenter;

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

/**
 * The presenter of the login screen.
 */
public interface NewLoginPresenter extends BasePresenter {
}
