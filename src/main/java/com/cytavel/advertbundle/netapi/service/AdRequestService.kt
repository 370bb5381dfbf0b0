/*
 * The splash advert load returns a Retrofit Call whose reply wraps each slot's advert list in one
 * AdvertBean.
 */
package com.cytavel.advertbundle.netapi.service

import com.cytavel.advertbundle.splash.model.api.SplashAdvertRequest
import com.cytavel.advertbundle.splash.model.entity.AdvertBean
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AdRequestService {
    @POST
    fun loadSplashAdvert(@Body request: SplashAdvertRequest): Call<HiResponse<AdvertBean>>
}
