/*
 * Retrofit interface for the offline package call; the body carries the app id and version wanted.
 */
package com.cytavel.bifrost.net

import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface BifrostApiService {
    @POST
    fun getOfflinePackage(@Body request: OfflinePackageRequest): Call<HiResponse<OfflinePackage>>
}
