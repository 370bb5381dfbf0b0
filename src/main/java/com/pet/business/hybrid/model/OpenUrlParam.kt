/*
 * A parameter holder carrying a single nullable url string.
 */
package com.pet.business.hybrid.model

class OpenUrlParam {
    var url: String? = null
}
