/*
 * A mutable result holder whose text fields default to null and whose two integer counts default
 * to zero.
 */
package com.pet.virtual.main.model.entity

class UserRegisterResult {
    var id: String? = null
    var nickname: String? = null
    var avatar: String? = null

    //成就周期
    var achivementCycle: Int = 0

    //喂饱猫咪次数
    var feedCatFullCount: Int = 0
    var totalCoin: String? = null
    var invitedUserCount: String? = null

    //注册时间，毫秒
    var createTime: String? = null
}
