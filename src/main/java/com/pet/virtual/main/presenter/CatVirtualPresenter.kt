/*
 * Sets the contract between the virtual-cat screen and its presenter. The presenter fetches user
 * info and adoption progress, then pushes the results to the view through showUserInfo and
 * showCatState.
 */
package com.pet.virtual.main.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.pet.virtual.main.model.entity.CurrentAdopt
import com.pet.virtual.main.model.entity.UserRegisterResult

interface CatVirtualPresenter : BasePresenter {
    interface View : ErrorMessageView, LoadingMessageView, LoadingView, MessageView {
        /**
         * Receives null when the user has no current adoption.
         */
        fun showCatState(result: CurrentAdopt?)


        fun showUserInfo(result: UserRegisterResult)
    }

    // 获取用户信息
    fun queryUserInfo()

    //获取用户领养进度
    fun fetchUserCatInfo(userId: String)
}
