/*
 * Stand-in for the maker's bottom-tab library (com.cytavel.middleware.tablibrary): the tab bus
 * between the modules that register bottom tabs and the home activity that shows them.
 * Told each time the selected bottom tab changes.
 */
package com.cytavel.middleware.tablibrary.register;

public interface OnTabChangeListener {
    void onTabChanged(int oldPosition, String oldTabName, int currentPosition, String currentTabName);
}
