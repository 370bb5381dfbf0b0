/*
 * Adds no fields to BaseApiModel; only its ActionValue annotation sets it apart.
 */
package com.cytavel.advertbundle.splash.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("advert.splash.load")
class SplashAdvertRequest : BaseApiModel()
