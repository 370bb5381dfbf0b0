/*
 * Live banner request with no fields beyond those of BaseApiModel.
 */
package com.pet.business.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.app.home.getLiveBanner")
class HomeLiveModuleRequest : BaseApiModel()
