/*
 * Runs two network requests on the presenter's coroutine scope and forwards successful results to
 * the view. Each call builds a fresh MineService, awaits the response bound to this presenter,
 * then branches on isSuccess. A user-info failure with code 103 also wipes the locally stored
 * login and user info. Other failures, and any failed adoption-progress call, leave the view
 * untouched.
 */
package com.pet.virtual.main.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.await
import com.pet.virtual.main.model.api.AdoptProgressRequest
import com.pet.virtual.main.model.api.UserInfoRequest
import com.pet.virtual.main.net.MineNetClient
import kotlinx.coroutines.launch

class CatVirtualPresenterImpl(context: Context, var view: CatVirtualPresenter.View) :
    AbstractMustLoginPresenter(context, view), CatVirtualPresenter {

    override fun queryUserInfo() {
        coroutine.launch {
            MineNetClient.getMineService().userInfo(UserInfoRequest())
                .await(this@CatVirtualPresenterImpl).apply {
                    if (isSuccess) {
                        view.showUserInfo(data)
                    } else {
                        // Login info and user info are cleared in that order, and the view is not
                        // notified.
                        if (code == 103) {
                            // 错误码 103：清除本地登录信息
                            DBAccessor.getInstance()
                                .getUserDBAccessor()
                                .clearLoginInfo()
                            DBAccessor.getInstance()
                                .getUserDBAccessor()
                                .clearUserInfo()
                        }
                    }
                }
        }
    }

    override fun fetchUserCatInfo(userId: String) {
        coroutine.launch {
            MineNetClient.getMineService().fetchAdoptProgress(AdoptProgressRequest().apply {
                this.userId = userId
            })
                .await(this@CatVirtualPresenterImpl).apply {
                    if (isSuccess) {
                        // Both branches pass currentAdopt, so a null value reaches showCatState as
                        // null.
                        if (data.currentAdopt == null) {
                            view.showCatState(null)
                        } else {
                            view.showCatState(data.currentAdopt)
                        }
                    }
                }
        }

    }
}
