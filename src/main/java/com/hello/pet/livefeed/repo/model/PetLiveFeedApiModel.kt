/*
 * Open, empty subclass of BaseApiModel that adds no members.
 */
package com.hello.pet.livefeed.repo.model

import com.cytavel.networking.http.core.BaseApiModel

open class PetLiveFeedApiModel : BaseApiModel(){}
