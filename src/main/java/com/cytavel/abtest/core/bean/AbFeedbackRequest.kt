/*
 * Request body that reports an AB experiment failure through failType and traceInfo; timestamp is
 * the only field without a default.
 */
package com.cytavel.abtest.core.bean

import com.cytavel.abtest.core.config.InitDataHolder
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * appName is read from InitDataHolder's config at construction and is empty when config or appName
 * is null.
 */
@ActionValue("ab.split.feedback")
data class AbFeedbackRequest(
    val experimentId: String? = null,
    val terminalType: String = "Android",
    val appName: String = InitDataHolder.getInstance().config?.appName ?: "",
    val userGuid: String? = null,
    val ssId: String? = "",
    val appVersion: String? = "",
    val timestamp: Long,
    val failType: String? =null,
    val traceInfo: String? =null
) : BaseApiModel()
