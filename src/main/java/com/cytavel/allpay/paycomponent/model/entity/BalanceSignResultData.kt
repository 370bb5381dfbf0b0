package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The balance sign query answer: signResult "Y" once signed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BalanceSignResultData : Serializable {
    var signResult: String? = null
}
