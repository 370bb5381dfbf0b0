package com.cytavel.atlas.business.splash.model.api;

import com.cytavel.networking.http.core.HiResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The client id call of the auth gateway.
 */
public interface NewInitClientIdApi {
    @POST
    Observable<HiResponse<String>> getClientInfo(@Body InitClientIdApiRequest request);
}
