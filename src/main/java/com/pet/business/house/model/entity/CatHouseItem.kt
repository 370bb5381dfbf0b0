/*
 * One cat house row of the list result; every field is nullable except subscribeFlag, which
 * defaults to false.
 */
package com.pet.business.house.model.entity

class CatHouseItem {
    var id: String? = null
    var name: String? = null
    var address: String? = null
    var distance: String? = null
    var createTime: String? = null
    var subscribeFlag: Boolean = false
}
