/*
 * Stand-in for the maker's card page engine (com.cytavel.library.lego): a card's layout.
 */
package com.cytavel.library.lego.core;

public class LayoutModel {
    private final LayoutType type;

    public LayoutModel(LayoutType type) {
        this.type = type;
    }
}
