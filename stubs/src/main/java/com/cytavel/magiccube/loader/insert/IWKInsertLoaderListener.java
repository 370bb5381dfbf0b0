/*
 * Stand-in for the maker's magic-cube page engine (com.cytavel.magiccube): told when an alert page has loaded (a(insert)), failed (a(code, message)) or was cancelled (a()).
 */
package com.cytavel.magiccube.loader.insert;

public interface IWKInsertLoaderListener {
    void a(IWKInsert insert);

    void a(int code, String message);

    void a();
}
