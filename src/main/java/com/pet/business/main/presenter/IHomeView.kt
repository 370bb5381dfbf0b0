/*
 * View contract for the home screen: error messages, loading state, and an explicit
 * loading-visibility toggle.
 */
package com.pet.business.main.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView

interface IHomeView : ErrorMessageView, LoadingView {
    fun setLoading(isVisible: Boolean)

}
