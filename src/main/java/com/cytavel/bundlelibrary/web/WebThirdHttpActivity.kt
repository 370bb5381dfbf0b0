package com.cytavel.bundlelibrary.web

import android.os.Bundle

/**
 * A third-party web page; the extra "showTopbar" shows the title bar above it.
 */
class WebThirdHttpActivity : WebActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra(EXTRA_SHOW_TOPBAR, false)) supportActionBar?.show() else supportActionBar?.hide()
    }

    companion object {
        const val EXTRA_SHOW_TOPBAR = "showTopbar"
    }
}
