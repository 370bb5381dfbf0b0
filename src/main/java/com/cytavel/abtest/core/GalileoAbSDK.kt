package com.cytavel.abtest.core

import com.cytavel.abtest.core.bean.AbFeedbackRequest
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.bean.ExperimentRespInfo
import com.cytavel.abtest.core.config.InitDataHolder
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The experiment server's client: the batch fetch ("get.ab.batch.result"), the single lookup
 * ("get.ab.single.result") and the error feedback ("ab.split.feedback"). Blocking calls, made
 * off the main thread by the callers. Each request carries the device's location when known.
 */
class GalileoAbSDK(val env: String) {

    interface GalileoApi {
        @POST
        fun batch(@Body request: AbRequest): Call<HiResponse<List<Experiment>>>

        @POST
        fun single(@Body request: AbRequest): Call<HiResponse<Experiment>>

        @POST
        fun feedback(@Body request: AbFeedbackRequest): Call<HiResponse<Any>>
    }

    private val api: GalileoApi by lazy {
        FetchManager.getInstance().createService(BizTypeEnum.AUTH.bizType, GalileoApi::class.java)
    }

    /** The experiments assigned to this device and user, or null when the server could not be asked. */
    fun fetchExperiments(request: AbRequest): ArrayList<Experiment>? {
        addLocation(request)
        return try {
            val response = api.batch(request).execute().body()
            if (response != null && response.isSuccess) ArrayList(response.data ?: emptyList()) else null
        } catch (e: Exception) {
            null
        }
    }

    fun requestExperiment(request: AbRequest): ExperimentRespInfo {
        addLocation(request)
        return try {
            val response = api.single(request).execute().body()
                ?: return ExperimentRespInfo(-1, "empty reply", null)
            ExperimentRespInfo(response.code, response.msg, response.data)
        } catch (e: Exception) {
            ExperimentRespInfo(-1, e.message, null)
        }
    }

    fun reportFeedback(request: AbFeedbackRequest): Boolean {
        return try {
            api.feedback(request).execute().body()?.isSuccess == true
        } catch (e: Exception) {
            false
        }
    }

    private fun addLocation(request: AbRequest) {
        val location = InitDataHolder.config?.locationInfo ?: return
        request.cityCode = location.getCityCode()
        request.adCode = location.getAdCode()
        request.lat = location.getLat()
        request.lng = location.getLng()
    }
}
