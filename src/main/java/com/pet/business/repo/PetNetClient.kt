/*
 * Returns the pet service built from the gateway's Retrofit for the PET business type, creating a
 * new one on each call.
 */
package com.pet.business.repo

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object PetNetClient {
    fun getService(): PetService = FetchManager.getInstance()
        .getBizRetrofit(BizTypeEnum.PET.bizType).create(PetService::class.java)
}
