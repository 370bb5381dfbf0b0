/*
 * Stand-in for the maker's image loader (com.cytavel.imageloader): the Kotlin helper that loads a
 * url or file path into an ImageView, handing on to Glide.
 */
@file:JvmName("ImageLoaderKt")

package com.cytavel.imageloader

import android.widget.ImageView
import com.bumptech.glide.Glide

fun loadImage(view: ImageView, url: String?) {
    Glide.with(view.context).load(url).into(view)
}
