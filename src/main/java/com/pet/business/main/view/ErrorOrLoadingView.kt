/*
 * A FrameLayout that switches among a loading indicator, an error panel and being hidden; hide(),
 * loadError() and loading() each set one state and reapply it. The error panel sits in a ViewStub
 * that is inflated only on the first error, and its reload text then calls reloadCallback. The
 * state starts as loading, but nothing is applied until one of the three methods runs.
 */
package com.pet.business.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.hello.pet.R
import com.cytavel.support.kotlin.extensions.a
import com.cytavel.support.kotlin.extensions.c

class ErrorOrLoadingView(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    companion object {

        private const val STATE_LOADING = 1

        private const val STATE_ERROR = 2

        private const val STATE_HIDDEN = 3

    }

    var vgContainer: ViewGroup? = null

    /**
     * Read at click time, so it can be set or replaced after the error panel exists.
     */
    var reloadCallback: (() -> Unit)? = null

    private var loadingImageView: ImageView? = null

    private var loadTitleView: TextView? = null

    private var errorViewStub: ViewStub? = null

    private var state: Int = STATE_LOADING

    init {
        LayoutInflater.from(context).inflate(R.layout.main_error_loading, this, true)
        loadingImageView = findViewById(R.id.lottieLoadingView)
        loadTitleView = findViewById(R.id.loadTitleTv)
        vgContainer = findViewById(R.id.vgContainer)
    }

    // Applies the current state: c() shows a view, a() hides it.
    private fun updateViewState() {
        when (state) {
            STATE_LOADING -> {
                this.c()
                loadingImageView?.c()
                loadTitleView?.c()
                // Before the first error errorViewStub is still null, so there is nothing to hide.
                errorViewStub?.a()
            }
            STATE_ERROR -> {
                this.c()
                loadingImageView?.a()
                loadTitleView?.a()
                // The stub is found, inflated and wired once; later errors only show it again.
                if (null == errorViewStub) {
                    errorViewStub = findViewById(R.id.errorInfoView)
                    errorViewStub?.inflate()
                    val errorIllustrationView = findViewById<ViewGroup>(R.id.errorLayout)
                    val reloadTv = findViewById<TextView>(R.id.reloadTv)
                    reloadTv?.setOnClickListener {
                        reloadCallback?.invoke()
                    }

                }
                errorViewStub?.c() ?: return
            }
            STATE_HIDDEN -> {
                this.a()
            }
        }
    }

    fun hide() {
        state = STATE_HIDDEN
        updateViewState()
    }

    fun loadError() {
        state = STATE_ERROR
        updateViewState()
    }

    fun loading() {
        state = STATE_LOADING
        updateViewState()
    }
}
