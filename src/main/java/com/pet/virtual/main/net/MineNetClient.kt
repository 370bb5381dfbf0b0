/*
 * Builds Retrofit service proxies from the pet business Retrofit instance obtained through
 * FetchManager.
 */
package com.pet.virtual.main.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.pet.virtual.main.model.MineService

object MineNetClient {

    private inline fun <reified T> createService(bizType: String) =
        FetchManager.getInstance().getBizRetrofit(bizType)
            .create(T::class.java)

    /**
     * A new MineService proxy is created on every call rather than cached.
     */
    fun getMineService() = FetchManager.getInstance()
        .getBizRetrofit(BizTypeEnum.PET.bizType).create(MineService::class.java)
}
