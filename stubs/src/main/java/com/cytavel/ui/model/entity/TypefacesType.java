/*
 * Stand-in for the maker's UI library (com.cytavel.ui.model.entity): the font families its
 * typeface tool hands out.
 */
package com.cytavel.ui.model.entity;

public enum TypefacesType {
    DIN_ALTERNATE,
    DIN_BOLD
}
