/*
 * Holds a key and a value of any type, and both are nullable.
 */
package com.pet.business.hybrid.model

class DriverHybridSpParam {
    var spKey: String? = null
    var spValue: Any? = null
}
