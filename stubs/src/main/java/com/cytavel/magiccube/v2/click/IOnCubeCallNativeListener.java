/*
 * Stand-in for the maker's magic-cube page engine (com.cytavel.magiccube): a page calls the app back with its params ("action" names what to do).
 */
package com.cytavel.magiccube.v2.click;

import java.util.Map;

public interface IOnCubeCallNativeListener {
    void a(Map<String, Object> params);
}
