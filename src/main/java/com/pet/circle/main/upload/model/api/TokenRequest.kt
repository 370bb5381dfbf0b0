/*
 * Empty request body for requestToken, carrying only its ActionValue annotation.
 */
package com.pet.circle.main.upload.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("feed.upload.oss.config")
class TokenRequest : BaseApiModel()
