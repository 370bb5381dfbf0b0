/*
 * The body for the bio.auth.getAgreement action, naming the transaction whose agreement is
 * fetched.
 */
package com.cytavel.facebundle.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("bio.auth.getAgreement")
class AuthAgreementRequest : BaseApiModel() {
    var transactionId: String? = null
}
