package com.cytavel.allpay.sign.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Asks whether the user (queryId: the user guid) has signed the balance contract.
 */
@ActionValue("com.alphapay.authSignQuery")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetBalanceSignResultRequest(var queryId: String?) : BaseApiModel()
