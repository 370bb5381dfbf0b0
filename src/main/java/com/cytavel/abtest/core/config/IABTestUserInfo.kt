package com.cytavel.abtest.core.config

/**
 * @Description: 用户信息接口
 */
interface IABTestUserInfo {
    /**
     * 获取用户的id
     */
    fun getUserId(): String
}
