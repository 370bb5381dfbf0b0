package com.hello.pet.livefeed.repo.service

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/** Builds the dynamic-feed (pictures, videos, funding orders) services on the pet gateway. */
object PetBlockDynamicNetClient {
    fun <T : Any> create(serviceClass: Class<T>): T =
        FetchManager.getInstance().createService(BizTypeEnum.PET.bizType, serviceClass)
}
