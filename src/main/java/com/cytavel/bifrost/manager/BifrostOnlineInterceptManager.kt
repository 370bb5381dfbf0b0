/*
 * Decides whether a URL should be handled by an online route, using a two-level A/B test.
 * getConfig reads a whitelist JSON array from the arguments of a top-level experiment and caches
 * the parsed entries. interceptUrl then takes each entry whose url is a prefix of the given URL
 * and queries that entry's own experiment. It returns true as soon as one of those experiments
 * assigns a version other than its default.
 */
package com.cytavel.bifrost.manager

import android.content.Context
import android.text.TextUtils
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.publicbundle.logger.Logger
import org.json.JSONArray
import java.util.concurrent.CountDownLatch

object BifrostOnlineInterceptManager {

    private const val EXPERIMENT_ID = "202202171053361433"

    private const val DEFAULT_VERSION_ID = "202202171053369261"

    /**
     * Null until getConfig settles it, and nothing here resets it afterwards. An empty list means
     * the top-level experiment gave its default version.
     */
    private var caches: MutableList<H5OnlineConfigModel>? = null

    private var countDownLatch: CountDownLatch? = null

    private fun getConfig(context: Context): MutableList<H5OnlineConfigModel>? {
        if (caches != null) {
            return caches
        }
        val abTestResult = CytaVelAbTest.getInstance().getAbTestResult(
            context,
            EXPERIMENT_ID,
            DEFAULT_VERSION_ID
        )
        // Caching an empty list makes interceptUrl return false with no further experiment
        // queries.
        if (abTestResult.versionId == DEFAULT_VERSION_ID) {
             caches = mutableListOf()
        } else {
            val whiteListJsonString = abTestResult.versionArgs?.get("whitelist")
            // A missing whitelist returns null without caching, so the next call queries the
            // experiment again.
            if (TextUtils.isEmpty(whiteListJsonString)) {
                return null
            }

            val cacheList = mutableListOf<H5OnlineConfigModel>()
            try {
                val whiteListJSONArray = JSONArray(whiteListJsonString)
                for (index in 0 until whiteListJSONArray.length()) {
                    whiteListJSONArray.optJSONObject(index)?.apply {
                        val url = optString("url")
                        val experimentId = optString("experimentId")
                        val defaultVersionID = optString("defaultVersionID")
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(experimentId) && !TextUtils.isEmpty(
                                defaultVersionID
                            )
                        ) {
                            val h5OnlineConfigModel = H5OnlineConfigModel()
                            h5OnlineConfigModel.url = url
                            h5OnlineConfigModel.experimentId = experimentId
                            h5OnlineConfigModel.defaultVersionID = defaultVersionID
                            cacheList.add(h5OnlineConfigModel)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            caches = cacheList
        }
        return caches
    }

    private fun matchAppVersion(currentAppVersion: String?, minVersion: String?):Boolean {
        try {
            val currentAppV = currentAppVersion?.split(".") ?: mutableListOf("0", "0", "0")
            val minAppV = minVersion?.split(".") ?: mutableListOf("0", "0", "1")
            if (currentAppV.size != 3 || minAppV.size != 3) {
                return false
            }

            if (currentAppV[0].compareTo(minAppV[0]) > 0) {
                return true
            } else if (currentAppV[0] == minAppV[0]) {
                if (currentAppV[1].compareTo(minAppV[1]) > 0) {
                    return true
                } else if (currentAppV[1] == minAppV[1]) {
                    if (currentAppV[2].compareTo(minAppV[2]) >= 0) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun interceptUrl(context: Context, url: String): Boolean {
        Logger.d("Nebula", "interceptUrl:$url")

        val config = getConfig(context) ?: return false

        for (model in config) {
            // Entries are tried in whitelist order, and a URL can match several prefixes.
            if (url.startsWith(model.url)
                && !TextUtils.isEmpty(model.experimentId)
                && !TextUtils.isEmpty(model.defaultVersionID)
            ) {
                val abTestResult = CytaVelAbTest.getInstance().getAbTestResult(
                    context,
                    model.experimentId,
                    model.defaultVersionID
                )
                // A default assignment moves on to the next entry rather than returning false.
                if (abTestResult.versionId != model.defaultVersionID) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Holds one whitelist entry. Its fields default to empty strings and are filled only with
     * non-empty values by getConfig.
     */
    class H5OnlineConfigModel {
        var url = ""
        var experimentId = ""
        var defaultVersionID = ""
    }
}
