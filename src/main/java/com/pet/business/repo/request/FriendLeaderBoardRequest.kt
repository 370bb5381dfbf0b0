/*
 * Friend board request; by default it asks for the first page of ten entries.
 */
package com.pet.business.repo.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.app.home.friendLeaderBoard")
class FriendLeaderBoardRequest : BaseApiModel() {
    //1 周榜 2 总榜
    var type: Int = 1
    var pageSize: Int = 10
    var curPage: Int = 1
}
