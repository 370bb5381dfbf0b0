package com.cytavel.userbundle.business.versionupdate;

import com.cytavel.networking.http.core.HiResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The version check call of the auth gateway.
 */
public interface VersionApi {
    @POST
    Observable<HiResponse<VersionInfo>> check(@Body VersionCheckRequest request);
}
