/*
 * Stand-in for the maker's transactor library (com.cytavel.transactorlibrary.actionbus): told of
 * login and agreement changes.
 */
package com.cytavel.transactorlibrary.actionbus.interfaces;

public interface IActionBusSubjecter {
    void onLogoutChanged(boolean logout);

    void onAgreementChanged(boolean agree);
}
