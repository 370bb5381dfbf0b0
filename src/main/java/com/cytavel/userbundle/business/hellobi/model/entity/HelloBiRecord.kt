package com.cytavel.userbundle.business.hellobi.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.util.Date

/**
 * One change of the user's coins: what it was for, when, and how many coins (negative when spent).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HelloBiRecord {
    var recordTypeDesc: String? = null
    var occurDate: Date? = null
    var score: Int = 0
}
