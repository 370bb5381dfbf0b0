package com.cytavel.abtest.core.bean

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * AB 异常信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AbExceptionInfo(
    var experimentId: String = "",
    var currentTime: Long? = 0,
    var appVersion: String? = null
)
