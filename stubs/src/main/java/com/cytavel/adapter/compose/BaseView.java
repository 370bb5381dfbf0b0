/*
 * Stand-in for the maker's composed-page adapter library (com.cytavel.adapter.compose): a view
 * adapter a home page composes by key; callers use no member.
 */
package com.cytavel.adapter.compose;

public interface BaseView {
}
