/*
 * Adoption-progress payload holding the current adoption and the completed ones.
 */
package com.pet.virtual.main.model.entity

class AdoptProgressResult {
    //当前领养进度
    var currentAdopt: CurrentAdopt? = null

    //已完成的领养进度列表
    var completeList: List<CurrentAdopt>? = null
}
