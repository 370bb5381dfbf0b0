package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The advert of an advert block: its picture and the link a tap opens. */
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockAdvertData {
    var advertType: Int = 0
    var url: String? = null
    var jumpLink: String? = null
}
