/*
 * Request for AB results that is sent to the batch or the single endpoint, depending on whether
 * experimentId is given. Device brand and model come from Build, and appName comes from
 * InitDataHolder's config when the object is built.
 */
package com.cytavel.abtest.core.bean

import android.os.Build
import com.cytavel.abtest.core.config.InitDataHolder
import com.cytavel.networking.http.core.BaseApiModel

/**
 * AB 请求
 */
data class AbRequest(
    var experimentConfigVersion: Map<String, String>? = null,//experimentId:versionId
    val terminalType: String = "Android",
    val appName: String = InitDataHolder.getInstance().config?.appName ?: "",
    val userGuid: String? = null,
    val ssId: String? = "",
    val phoneBrand: String = Build.BRAND,
    val phoneModel: String = Build.MODEL,
    val appVersion: String? = "",
    val timestamp: Long,
    val experimentId: String? = null,
    val cacheVersionId: String? = null,
    val cacheTime: Long = 0,
    var cityCode: String? = null,
    var adCode: String? = null,
    var lat: Number? = 0F,
    var lng: Number? = 0F
) : BaseApiModel() {

    /**
     * These four fields are declared in the body, so the data-class equals, hashCode, copy and
     * toString leave them out.
     */
    var customVariable: Map<String, String>? = null
    var defaultArgs: Map<String, String>? = null
    var isNewLoad: Boolean = false
    var configVersion = ""

    init {
        // 无 experimentId 时走批量接口
        action = if (experimentId == null) "get.ab.batch.result" else "get.ab.single.result"
    }

    /**
     * Returns isNewLoad as a nullable Boolean, although here it is never null.
     */
    fun getisNewLoad(): Boolean? = isNewLoad
}
