package com.cytavel.abtest.core

import com.cytavel.abtest.core.bean.AbTestErrorInfo
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.storage.ExperimentStorage

/**
 * The rules between the lookups, the cache and the server's answers.
 */
object AbTestDataTransfer {
    const val UBT_RESULT_NEW = "new"
    const val UBT_RESULT_SAME = "same"
    const val UBT_RESULT_CHANGED = "changed"
    const val UBT_RESULT_DEFAULT = "default"

    /** No experiment of this app is split ahead of the client, so there is never a pre-split result. */
    @JvmStatic
    fun getPreSplitResult(experimentId: String, defaultVersionID: String, defaultArgs: Map<String, String>?): AbTestResult? = null

    @JvmStatic
    fun saveExperiment(experiment: Experiment, storage: ExperimentStorage?) {
        storage?.saveExperiments(arrayListOf(experiment))
    }

    /** An experiment waiting for a refresh is read as expired (its cache is not trusted). */
    @JvmStatic
    fun isNeedExpire(experimentId: String, pendingExperimentIds: List<String>): Boolean = pendingExperimentIds.contains(experimentId)

    /** How the server's answer relates to what the device had: default, new, same or changed. */
    @JvmStatic
    fun getUbtResultType(origin: Experiment, cache: Experiment?, defaultVersionID: String): String = when {
        origin.versionId == defaultVersionID -> UBT_RESULT_DEFAULT
        cache == null -> UBT_RESULT_NEW
        cache.versionId == origin.versionId -> UBT_RESULT_SAME
        else -> UBT_RESULT_CHANGED
    }

    /**
     * A failed lookup answers the default (with the error) unless the timeout already answered,
     * and keeps the default so later reads get it from the cache.
     */
    @JvmStatic
    fun handleRequestFailure(storage: ExperimentStorage?, isTimeout: Boolean, callback: (AbTestResult) -> Unit,
                             experimentId: String, defaultVersionID: String, defaultArgs: Map<String, String>?,
                             timeout: Long, errorCode: Int, errorMessage: String?) {
        if (isTimeout) return
        callback(AbTestResult(experimentId, defaultVersionID, defaultArgs, AbTestResult.TYPE_DEFAULT,
            AbTestErrorInfo(errorCode.toString(), errorMessage)))
        saveExperiment(Experiment(experimentId = experimentId, versionId = defaultVersionID, timeout = timeout,
            resultType = CytaVelAbTest.DEFAULT_SOURCE, versionArgs = defaultArgs), storage)
    }
}
