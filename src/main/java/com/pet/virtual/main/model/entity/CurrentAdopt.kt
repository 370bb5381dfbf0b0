/*
 * Holds one adoption record. stage and adoptQuantity are nullable, while the quantity counts
 * default to 0.
 */
package com.pet.virtual.main.model.entity

class CurrentAdopt {
    var id: String? = null
    var userId: String? = null
    var petId: String? = null
    var petName: String? = null

    //领养阶段
    var stage: Int? = null

    //待兑换猫猫粮
    var stageQuantity: Int = 0

    //未来第一天待兑换猫猫粮
    var nextStageQuantity: Int = 0

    //未来第一天是否是成猫阶段的描述
    var nextStageDesc: String? = null

    var adoptQuantity: Int? = null

    var curStageQuantity: Int = 0
}
