/*
 * Wraps the auth gateway service in suspend calls. Each method sends its request body and suspends
 * until the HiResponse arrives, using the networking library's await on the Call. The service is
 * built from FetchManager for the AUTH business type on first use, so the gateway is not touched
 * until a call is made.
 */
package com.cytavel.facebundle.net.repo

import com.cytavel.facebundle.model.AuthAgreementResp
import com.cytavel.facebundle.model.AuthAgreementSubmitResp
import com.cytavel.facebundle.model.AuthCallbackResp
import com.cytavel.facebundle.model.api.AuthAgreementRequest
import com.cytavel.facebundle.model.api.AuthCallbackRequest
import com.cytavel.facebundle.model.api.SubmitAgreementRequest
import com.cytavel.facebundle.net.service.AuthService
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await

/**
 * The face verification calls on the auth gateway.
 */
object AuthRepo {
    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls share one service.
     */
    private val service: AuthService by lazy {
        FetchManager.getInstance().createService(BizTypeEnum.AUTH.bizType, AuthService::class.java)
    }

    suspend fun getAuthAgreement(request: AuthAgreementRequest): HiResponse<AuthAgreementResp> =
        service.getAuthAgreement(request).await()

    suspend fun submitAgreement(request: SubmitAgreementRequest): HiResponse<AuthAgreementSubmitResp> =
        service.submitAgreement(request).await()

    suspend fun authCallback(request: AuthCallbackRequest): HiResponse<AuthCallbackResp> =
        service.authCallback(request).await()
}
