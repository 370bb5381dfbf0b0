package com.cytavel.allpay.sign.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One styled piece of the balance sign dialog's text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BalanceSignContentTextModel : Serializable {
    var text: String? = null
    var color: String? = null
    var bold: Boolean = false
}
