/*
 * Declares the Retrofit calls for the signed-in pet user: registering, reading user info and
 * fetching adoption progress. Each call takes a request body and returns a HiResponse-wrapped
 * result.
 */
package com.pet.virtual.main.model

import com.cytavel.networking.http.core.HiResponse
import com.pet.virtual.main.model.api.AdoptProgressRequest
import com.pet.virtual.main.model.api.UserInfoRequest
import com.pet.virtual.main.model.api.UserRegisterRequest
import com.pet.virtual.main.model.entity.AdoptProgressResult
import com.pet.virtual.main.model.entity.UserRegisterResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface MineService {
    @MustLogin
    @POST
    fun userRegister(@Body request: UserRegisterRequest): Call<HiResponse<UserRegisterResult>>

    /**
     * userInfo uses UserRegisterResult as its payload type, so it shares one response shape with
     * userRegister.
     */
    @MustLogin
    @POST
    fun userInfo(@Body request: UserInfoRequest): Call<HiResponse<UserRegisterResult>>

    //查询领养进度信息
    @MustLogin
    @POST
    fun fetchAdoptProgress(@Body request: AdoptProgressRequest): Call<HiResponse<AdoptProgressResult>>

}
