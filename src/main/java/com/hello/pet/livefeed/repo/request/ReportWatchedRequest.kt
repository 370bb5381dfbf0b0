package com.hello.pet.livefeed.repo.request

import com.hello.pet.livefeed.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 更新观看次数
 * @param userId 用户Id
 * @param blockType 区块类型
 * @param advertType 广告类型
 * @param businessId 关联业务ID
 * @param streamType 流类型
 */
@ActionValue("pet.user.app.reportWatched")
@JsonIgnoreProperties(ignoreUnknown = true)
class ReportWatchedRequest: PetLiveFeedApiModel() {
    /**
     * An Int here, while BlockPreloadListRequest declares advertType as a String.
     */
    var advertType : Int= 0
    var blockType = 0
    /**
     * The only nullable field; it stays null until a stream type is set.
     */
    var streamType: Int? = null
    var userId = ""
    var businessId = ""
    var deviceId = ""
}
