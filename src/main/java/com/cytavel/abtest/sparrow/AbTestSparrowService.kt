/*
 * Exposes A/B test lookups to the Sparrow gateway under the service name "galileosdk": "fetch"
 * asks CytaVelAbTest asynchronously, and "fetchCache" asks it synchronously with the application
 * context. Both read their inputs from the entity's params map and pass them to the CytaVelAbTest
 * singleton. Each flattens the returned result into a HashMap holding ids, args, type and an
 * optional error, then hands that map to the entity's callback. Any exception is printed and
 * swallowed, so a failed call never reaches the callback.
 */
package com.cytavel.abtest.sparrow

import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

@SparrowService("galileosdk")
class AbTestSparrowService : BaseSparrowService() {

    @SparrowMethod("fetch")
    fun fetchAbTestResult(serviceEntity: ServiceEntity) {
        try {
            // Both ids are hard casts: a missing or non-String value throws here, the outer catch
            // prints it, and the caller's callback is never invoked.
            val experimentId = serviceEntity.params["experimentId"] as String
            val defaultVersionId = serviceEntity.params["defaultVersionId"] as String
            // This is a safe cast, so a timeout sent as any type other than Int, such as a Long,
            // becomes null and the request uses 400 instead.
            val timeout = serviceEntity.params["timeout"] as? Int
            val defaultArgs = serviceEntity.params["defaultArgs"] as? Map<String, String>
            val customVariable = serviceEntity.params["customVariable"] as? Map<String, String>
            val customMetrics = serviceEntity.params["customMetrics"] as? Map<String, String>
            CytaVelAbTest.getInstance().getAbTestResultAsync(
                experimentId,
                defaultVersionId,
                (timeout ?: 400).toLong(),
                defaultArgs,
                customVariable,
                customMetrics
            ) { abTestResult ->
                try {
                    // Null ids become empty strings so the map holds no null values; versionArgs
                    // is left out when absent, and the error entry appears only when the result
                    // carries one.
                    val resultMap = HashMap<String, Any>()
                    resultMap["experimentId"] = abTestResult.experimentId ?: ""
                    resultMap["versionId"] = abTestResult.versionId ?: ""
                    if (abTestResult.versionArgs != null) {
                        resultMap["versionArgs"] = abTestResult.versionArgs!!
                    }
                    resultMap["type"] = abTestResult.type
                    val errorInfo = abTestResult.error
                    if (errorInfo != null) {
                        val errorInfoMap = HashMap<String, Any>()
                        errorInfoMap["code"] = errorInfo.code ?: ""
                        errorInfoMap["message"] = errorInfo.message ?: ""
                        resultMap["error"] = errorInfoMap
                    }
                    serviceEntity.callback.onCallback(resultMap)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SparrowMethod("fetchCache")
    fun fetchCache(serviceEntity: ServiceEntity) {
        try {
            val experimentId = serviceEntity.params["experimentId"] as String
            val defaultVersionId = serviceEntity.params["defaultVersionId"] as String
            val defaultArgs = serviceEntity.params["defaultArgs"] as? Map<String, String>
            val customMetrics = serviceEntity.params["customMetrics"] as? Map<String, String>
            // This call returns the result directly, so the callback runs on the calling thread
            // before fetchCache returns; it takes no timeout and no customVariable.
            val abTestResult = CytaVelAbTest.getInstance().getAbTestResult(
                serviceEntity.applicationContext,
                experimentId,
                defaultVersionId,
                defaultArgs,
                customMetrics
            )
            val resultMap = HashMap<String, Any>()
            resultMap["experimentId"] = abTestResult.experimentId ?: ""
            resultMap["versionId"] = abTestResult.versionId ?: ""
            if (abTestResult.versionArgs != null) {
                resultMap["versionArgs"] = abTestResult.versionArgs!!
            }
            resultMap["type"] = abTestResult.type
            val errorInfo = abTestResult.error
            if (errorInfo != null) {
                val errorInfoMap = HashMap<String, Any>()
                errorInfoMap["code"] = errorInfo.code ?: ""
                errorInfoMap["message"] = errorInfo.message ?: ""
                resultMap["error"] = errorInfoMap
            }
            serviceEntity.callback.onCallback(resultMap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
