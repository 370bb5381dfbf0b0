/*
 * Stand-in for the maker's magic-cube page engine (com.cytavel.magiccube): the loaded alert's owner hears it shown (i), dismissed (a) and is asked whether back dismisses it (c).
 */
package com.cytavel.magiccube.loader.insert;

public interface IWKInsertDialogListener {
    void a(boolean dismissed);

    boolean c();

    void i();
}
