/*
 * The body for bio.auth.callback. It carries the transaction and the provider's compare data, and
 * the server answers with authStatus.
 */
package com.cytavel.facebundle.model.api

import com.cytavel.facebundle.model.ResponseData
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("bio.auth.callback")
class AuthCallbackRequest : BaseApiModel() {
    var transactionId: String? = null

    var responseData: ResponseData? = null
}
