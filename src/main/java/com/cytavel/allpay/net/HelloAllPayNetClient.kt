package com.cytavel.allpay.net

import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * Makes the pay component's gateway services: on the host's shared Retrofit when the config
 * gives one, else on the gateway client of the AUTH biz type.
 */
object HelloAllPayNetClient {
    @JvmStatic
    fun <T : Any> create(service: Class<T>): T {
        val retrofit = InitDataHolder.config?.retrofit
            ?: FetchManager.getInstance().getBizRetrofit(BizTypeEnum.AUTH.bizType)
        return retrofit.create(service)
    }
}
