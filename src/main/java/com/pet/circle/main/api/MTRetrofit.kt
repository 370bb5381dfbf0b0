package com.pet.circle.main.api

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import retrofit2.Retrofit

/**
 * The gateway client of the pet circle (moments) services.
 */
object MTRetrofit {
    @JvmStatic
    fun getInstance(): Retrofit = FetchManager.getInstance().getBizRetrofit(BizTypeEnum.MOMENTS.bizType)
}
