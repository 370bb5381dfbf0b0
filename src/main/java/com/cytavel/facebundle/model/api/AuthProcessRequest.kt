/*
 * Request model bound by @ActionValue to the "bio.auth.process" action, carrying a transaction id,
 * a code and extra info.
 */
package com.cytavel.facebundle.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("bio.auth.process")
class AuthProcessRequest : BaseApiModel(){
    var transactionId: String? = null

    var code: Int? = null

    var extInfo: AuthProcessExtInfo? = null
}
