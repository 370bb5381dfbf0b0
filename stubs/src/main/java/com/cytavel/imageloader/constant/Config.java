/*
 * Stand-in for the maker's image loader (com.cytavel.imageloader): the scale kinds.
 */
package com.cytavel.imageloader.constant;

public final class Config {
    private Config() {
    }

    public enum SCALE {
        CENTER_CROP,
        CIRCLE_CORP
    }
}
