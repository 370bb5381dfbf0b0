package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Dynamic list return entity
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleFeedListResp(
    var page: PetCirclePageEntity? = null,
    var records: List<PetCircleFeedListRecord>? = null
)
