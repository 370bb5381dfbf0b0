/*
 * Stand-in for the maker's magic-cube page engine (com.cytavel.magiccube): loads the alert page a WKLoaderParam names.
 */
package com.cytavel.magiccube.loader.insert;

import com.cytavel.magiccube.loader.WKLoaderParam;

public interface IWKInsertLoader {
    void a(WKLoaderParam param);
}
