/*
 * Stand-in for the maker's magic-cube page engine (com.cytavel.magiccube): a loaded alert page: a()/show() shows it, c()/hide() dismisses it, a(listener) sets who hears that.
 */
package com.cytavel.magiccube.loader.insert;

public interface IWKInsert {
    void a(IWKInsertDialogListener listener);

    void a();

    void c();

    void show();

    void hide();
}
