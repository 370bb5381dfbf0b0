/*
 * Hosts one WebFragment in a container with a generated id and hands it the launching intent's
 * extras as they are. Back goes to the fragment first, so the page's history unwinds before the
 * activity closes.
 */
package com.cytavel.bundlelibrary.web

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

/**
 * A web page on its own screen: a WebFragment given this activity's extras ("url").
 */
open class WebActivity : AppCompatActivity() {

    protected var webFragment: WebFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        webFragment = WebFragment().apply { arguments = intent.extras }
        // commitNow adds the fragment synchronously, so it is attached before onCreate returns.
        supportFragmentManager.beginTransaction().replace(container.id, webFragment!!).commitNow()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The isAdded check matters because handleOnBack reads the fragment's webView, which
        // exists only after its view is created. Otherwise, or with no page history, the default
        // back runs.
        if (webFragment?.isAdded == true && webFragment?.handleOnBack() == true) return
        @Suppress("DEPRECATION")
        super.onBackPressed()
    }
}
