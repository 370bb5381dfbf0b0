/*
 * Retrofit calls of the pet business; each posts its request object as the body and returns a
 * wrapped response. The profile update and friend board calls are marked @MustLogin, while the
 * house list and live banner calls are not.
 */
package com.pet.business.repo

import com.cytavel.networking.http.core.HiResponse
import com.pet.business.house.model.api.CatHouseListRequest
import com.pet.business.house.model.entity.CatHouseListResult
import com.pet.business.repo.request.FriendLeaderBoardRequest
import com.pet.business.repo.request.HomeLiveModuleRequest
import com.pet.business.repo.request.UpdateProfileRequest
import com.pet.business.repo.response.FriendLeadBoardResponse
import com.pet.business.repo.response.HomeLiveModuleEntityWrap
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface PetService {
    @MustLogin
    @POST
    fun updateProfile(@Body request: UpdateProfileRequest): Call<HiResponse<Any>>

    @POST
    fun getCatHouseList(@Body request: CatHouseListRequest): Call<HiResponse<CatHouseListResult>>

    @MustLogin
    @POST
    fun getFriendLeaderBoard(@Body request: FriendLeaderBoardRequest): Call<HiResponse<FriendLeadBoardResponse>>

    @POST
    fun getHomeLiveModule(@Body request: HomeLiveModuleRequest): Call<HiResponse<HomeLiveModuleEntityWrap>>
}
