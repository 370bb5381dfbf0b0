package com.cytavel.allpay.freeze

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * An amount frozen on top of the freeze amount.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class FreezeExtraAmountModel : Serializable {
    var amount: String? = null
}
