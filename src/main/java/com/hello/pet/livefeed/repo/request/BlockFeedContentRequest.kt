/*
 * Request model for pet.user.app.my.feedContent with no fields of its own, so it carries only what
 * PetLiveFeedApiModel holds.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.livefeed.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.my.feedContent")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockFeedContentRequest : PetLiveFeedApiModel()
