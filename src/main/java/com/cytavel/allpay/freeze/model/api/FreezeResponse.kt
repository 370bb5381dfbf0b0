package com.cytavel.allpay.freeze.model.api

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The freeze answer: the params the channel freezes with, and extra data (channelStatus).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class FreezeResponse : Serializable {
    var freezeParams: String? = null
    var extra: Map<String, Any>? = null
}
