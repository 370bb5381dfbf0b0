/*
 * Stand-in for the maker's platform service interfaces (com.cytavel.platform.service.bottomtab):
 * how a bottom tab shows its message count.
 */
package com.cytavel.platform.service.bottomtab;

public enum BottomDotStyle {
    DOT,
    NUMBER
}
