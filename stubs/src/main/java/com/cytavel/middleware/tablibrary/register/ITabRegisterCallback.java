/*
 * Stand-in for the maker's bottom-tab library (com.cytavel.middleware.tablibrary): the tab bus
 * between the modules that register bottom tabs and the home activity that shows them.
 * What a tab does when it is selected or left; it answers the look to show (null: keep the bar
 * as it is). Implementations override one spelling (onTabSelected or b, onTabUnselected,
 * onTabUnSelected or a); the host calls onTabSelected and onTabUnselected, which fall through to
 * the other spellings.
 */
package com.cytavel.middleware.tablibrary.register;

import android.content.Context;

import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;

public interface ITabRegisterCallback {
    default RegisterItemData onTabSelected(Context context, int index) { return b(context, index); }
    default RegisterItemData b(Context context, int index) { return null; }

    default RegisterItemData onTabUnselected(Context context, int index) { return onTabUnSelected(context, index); }
    default RegisterItemData onTabUnSelected(Context context, int index) { return a(context, index); }
    default RegisterItemData a(Context context, int index) { return null; }
}
