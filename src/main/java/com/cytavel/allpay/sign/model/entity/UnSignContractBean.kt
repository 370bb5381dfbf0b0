package com.cytavel.allpay.sign.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * What to unsign: the business type and scene of the contract, where the request came from and
 * why.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UnSignContractBean : Serializable {
    var businessType: String = ""
    var sceneType: String = ""
    var actionOrigin: String = ""
    var unsignReason: String = ""
}
