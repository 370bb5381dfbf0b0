package com.cytavel.advertbundle.netapi.client

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/** The advert API on the platform gateway. */
object AdvertNetClient {
    fun <T : Any> getPlatformService(serviceClass: Class<T>): T =
        FetchManager.getInstance().createService(BizTypeEnum.PET.bizType, serviceClass)
}
