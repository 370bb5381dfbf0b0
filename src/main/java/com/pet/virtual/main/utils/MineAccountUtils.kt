/*
 * Account helpers: navigateToLogin routes to "/user/login", and isLoggedIn treats any non-empty
 * stored token as logged in.
 */
package com.pet.virtual.main.utils

import android.content.Context
import android.text.TextUtils

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.router.HelloRouter

/**
 * 我的页面 - 账号工具类
 */
object MineAccountUtils {

    /**
     * 导航到登录页面
     */
    fun navigateToLogin(context: Context) {
        HelloRouter.navigate(context, "/user/login")
    }

    /**
     * 检查用户是否已登录
     */
    fun isLoggedIn(): Boolean {
        // A null or empty token gives false.
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getToken())
    }
}
