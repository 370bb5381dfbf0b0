/*
 * Retrofit calls of the user module, all POST with a request model as body and a HiResponse
 * answer. UserNetClient.getService builds the service on the AUTH retrofit, and
 * UserNetClient.request runs its calls.
 */
package com.cytavel.userbundle.net

import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface UserService {
    @POST
    fun sendSmsCode(@Body request: SendSmsCodeRequest): Call<HiResponse<Any>>

    @POST
    fun loginByCode(@Body request: LoginByCodeRequest): Call<HiResponse<LoginResult>>

    /**
     * The two calls above are the ones that need no login; every call from here on is marked
     * MustLogin.
     */
    @MustLogin
    @POST
    fun cancellationCheckInit(@Body request: CancellationCheckInitRequest): Call<HiResponse<CancellationCheckInitResult>>

    @MustLogin
    @POST
    fun cancellation(@Body request: CancellationRequest): Call<HiResponse<Any>>

    @MustLogin
    @POST
    fun saveRefundAccount(@Body request: SaveRefundAccountRequest): Call<HiResponse<Any>>

    @MustLogin
    @POST
    fun coinAccount(@Body request: CoinAccountRequest): Call<HiResponse<CoinAccountResult>>

    @MustLogin
    @POST
    fun coinRecords(@Body request: CoinRecordsRequest): Call<HiResponse<CoinRecordsResult>>
}
