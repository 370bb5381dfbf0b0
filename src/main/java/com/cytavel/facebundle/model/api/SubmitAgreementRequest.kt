/*
 * The body for bio.auth.submitAgreement, recording the agreement for a transaction; ver is passed
 * through as it is set.
 */
package com.cytavel.facebundle.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("bio.auth.submitAgreement")
class SubmitAgreementRequest : BaseApiModel() {
    var transactionId: String? = null

    var ver: String? = null
}
