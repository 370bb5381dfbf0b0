/*
 * Stand-in for the maker's user service interfaces (com.cytavel.user.service): a group of code
 * input boxes reports the whole code once every box is filled.
 */
package com.cytavel.user.service.services.views.presenter;

public interface IInputEditTextGroupPresenter {
    interface OnInputFinishedListener {
        void onInputFinished(String code);
    }
}
