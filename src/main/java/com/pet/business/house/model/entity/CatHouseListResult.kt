/*
 * Payload of the cat house list call; records stays null unless it is filled.
 */
package com.pet.business.house.model.entity

class CatHouseListResult {
    var records: List<CatHouseItem>? = null
}
