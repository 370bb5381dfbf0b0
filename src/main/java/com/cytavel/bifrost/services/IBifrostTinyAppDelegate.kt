/*
 * A plugin reaches its page's activity through tinyPage.render.activity, and the title bar view
 * through pageContext and titleBar, which may each be null.
 */
package com.cytavel.bifrost.services

import android.app.Activity
import android.view.View

/**
 * The page a plugin call came from.
 */
interface IBifrostTinyAppDelegate {
    val tinyPage: TinyPage

    interface TinyPage {
        val pageContext: PageContext?
        val render: Render
    }

    interface PageContext {
        val titleBar: TitleBar?
    }

    interface TitleBar {
        val content: View?
    }

    interface Render {
        val activity: Activity
    }
}
