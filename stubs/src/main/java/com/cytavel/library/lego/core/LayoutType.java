/*
 * Stand-in for the maker's card page engine (com.cytavel.library.lego): how a card lays out its
 * rows; the page here lays every card out as a vertical list.
 */
package com.cytavel.library.lego.core;

public enum LayoutType {
    LINEAR
}
