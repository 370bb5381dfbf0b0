/*
 * The Retrofit interface for the three face auth calls AuthRepo makes. Each method POSTs its
 * request model as the body and returns a Call that AuthRepo awaits, typed with the response model
 * that HiResponse wraps.
 */
package com.cytavel.facebundle.net.service

import com.cytavel.facebundle.model.AuthAgreementResp
import com.cytavel.facebundle.model.AuthAgreementSubmitResp
import com.cytavel.facebundle.model.AuthCallbackResp
import com.cytavel.facebundle.model.api.AuthAgreementRequest
import com.cytavel.facebundle.model.api.AuthCallbackRequest
import com.cytavel.facebundle.model.api.SubmitAgreementRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthService {
    @POST
    fun getAuthAgreement(@Body request: AuthAgreementRequest): Call<HiResponse<AuthAgreementResp>>

    @POST
    fun submitAgreement(@Body request: SubmitAgreementRequest): Call<HiResponse<AuthAgreementSubmitResp>>

    @POST
    fun authCallback(@Body request: AuthCallbackRequest): Call<HiResponse<AuthCallbackResp>>
}
