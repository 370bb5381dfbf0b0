/*
 * A parameter holder with a single nullable field, businessType.
 */
package com.pet.business.hybrid.model

class HomeRouterParams {
    var businessType: String? = null
}
