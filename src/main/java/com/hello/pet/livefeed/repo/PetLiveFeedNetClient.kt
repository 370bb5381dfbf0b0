package com.hello.pet.livefeed.repo

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.hello.pet.livefeed.repo.service.PetLiveFeedService

/** The live feed's API client on the pet gateway; one service proxy is kept. */
object PetLiveFeedNetClient {
    private val liveFeedService: PetLiveFeedService by lazy {
        FetchManager.getInstance().createService(BizTypeEnum.PET.bizType, PetLiveFeedService::class.java)
    }

    fun getService(): PetLiveFeedService = liveFeedService
}
