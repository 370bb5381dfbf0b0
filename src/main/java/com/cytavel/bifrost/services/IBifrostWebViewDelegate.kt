package com.cytavel.bifrost.services

import android.view.View

/**
 * What a host does with the web page it shows.
 */
interface IBifrostWebViewDelegate {
    fun onDestory()

    fun goBack()

    fun reload()

    fun canGoBack(): Boolean

    fun loadUrl(url: String)

    fun getContentView(): View?
}
