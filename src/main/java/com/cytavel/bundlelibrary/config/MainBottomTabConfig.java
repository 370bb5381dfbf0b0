package com.cytavel.bundlelibrary.config;

/**
 * The home's bottom tab settings: TAB_TAG is the tag of the tab the home opens on.
 */
public final class MainBottomTabConfig {
    public static final String TAB_TAG = "petMain";

    private MainBottomTabConfig() {
    }
}
