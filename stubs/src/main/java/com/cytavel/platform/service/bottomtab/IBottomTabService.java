/*
 * Stand-in for the maker's platform service interfaces (com.cytavel.platform.service.bottomtab):
 * the home's bottom tab bar, found through the router; a count of 0 clears a tab's badge.
 */
package com.cytavel.platform.service.bottomtab;

public interface IBottomTabService {
    void showMsgNumberByTag(String tag, int number, BottomDotStyle style);
}
