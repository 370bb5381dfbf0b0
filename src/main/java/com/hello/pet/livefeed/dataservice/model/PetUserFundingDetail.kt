/*
 * Holds a crowd-funding application as read from JSON. Unknown fields are ignored at every level,
 * including the nested applicant and supporter entries.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** A crowd-funding application for a new cat house: place, progress and supporters. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetUserFundingDetail {
    var id: String? = null
    var name: String = ""
    var address: String = ""
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var supportText: String? = null
    var tags: List<String>? = null
    var horseText: List<String>? = null
    var crowdFundingNum: Double = 0.0
    var crowdFundingTargetNum: Double = 0.0
    /**
     * crowdPercentage is a field of its own; nothing here computes it from the raised and target
     * amounts.
     */
    var crowdPercentage: Double = 0.0
    var status: Int = 0
    var applyUserDetail: ApplyUserDetail? = null
    var supportDetails: List<SupportDetail>? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ApplyUserDetail {
        var avatar: String? = null
        var userName: String? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class SupportDetail {
        var avatar: String? = null
    }
}
