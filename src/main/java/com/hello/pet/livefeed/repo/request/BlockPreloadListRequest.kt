package com.hello.pet.livefeed.repo.request

import com.hello.pet.livefeed.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @param userId 用户Id
 * @param deviceId UniqueID
 * @param blockType 区块类型
 * @param size 数量
 * @param businessId 关联业务ID
 * @param advertType 广告类型
 */
@ActionValue("pet.user.app.getLiveRoomPreloadList")
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockPreloadListRequest : PetLiveFeedApiModel() {
    var blockType  = 0
    /**
     * Nullable, so an unset page stays apart from page zero in this object.
     */
    var curPage : Int?  = null
    var deviceId : String? = null
    var userId  : String? = null
    var catHouseId = ""
    /**
     * Defaults to five items when the caller leaves size unchanged.
     */
    var size = 5
    var businessId = ""
    var advertType = ""
}
