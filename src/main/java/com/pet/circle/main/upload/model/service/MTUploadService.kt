/*
 * Retrofit interface whose requestToken posts a TokenRequest body and yields a Call for a
 * HiResponse wrapping TokenModel.
 */
package com.pet.circle.main.upload.model.service

import com.cytavel.networking.http.core.HiResponse
import com.pet.circle.main.upload.model.TokenModel
import com.pet.circle.main.upload.model.api.TokenRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface MTUploadService {

    @POST
    fun requestToken(@Body request: TokenRequest): Call<HiResponse<TokenModel>>
}
