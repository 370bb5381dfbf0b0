/*
 * Stand-in for the maker's Kotlin support extensions (com.cytavel.support.kotlin.extensions):
 * View visibility helpers as the files call them, c() shows a view and a() hides it (GONE).
 */
@file:JvmName("ViewExtensions")

package com.cytavel.support.kotlin.extensions

import android.view.View

fun View.c() {
    visibility = View.VISIBLE
}

fun View.a() {
    visibility = View.GONE
}
