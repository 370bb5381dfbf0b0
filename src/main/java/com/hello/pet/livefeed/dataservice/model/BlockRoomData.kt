/*
 * Holds one live-feed block entry parsed by Jackson, which ignores unknown JSON fields, and
 * derives its block kind, subscription state and keys from the fields. Body properties such as
 * uniqueID are outside the constructor, so data-class equality and copy ignore them.
 */
package com.hello.pet.livefeed.dataservice.model

import com.hello.pet.livefeed.fragment.model.IBlockModel
import com.cytavel.publicbundle.logger.Logger
import java.util.UUID
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 响应数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BlockRoomData(
    var catHouseId: String = "",
    var businessId: String = "",
    var catHouseName: String = "",
    var blockCode: String = "",
    var advertType: String = "",
    var streamLink: String = "",
    var streamIndex: Int = 1,
    var streamType: Int = 0,
    var type: Int = 0,
    var onlineNum: Int = 0,
    var advert: BlockAdvertData? = null,
    var messageList: ArrayList<BlockChatMessageItemData>? = null,
    var catHouseDetail: CatHouseDetail? = null,
    var feedDetail: PetUserFeedDetail? = null,
    var feedDynamicData: UserFeedDynamicData? = null,
    var fundingDetail: PetUserFundingDetail? = null,
    var avatarList: ArrayList<String>? = null,
    var subscribeNum: Int? = null,
    var subscribeFlag:  Boolean? = null,
): IBlockModel {

    /** 客户端自己维护的一个随机值 */
    var uniqueID = UUID.randomUUID().toString()
    /**
     * Volatile so a write from another thread is seen by readers; starts at -1.
     */
    @Volatile
    var onlineMumberUpdateByTcp = -1


    /**
     * A null source changes nothing; the list and advert references are shared, not copied.
     */
    fun copyStaticRoomData(from: BlockRoomData?) {
        from?.let {
            onlineNum = it.onlineNum
            messageList = it.messageList
            advert = it.advert
        }
    }

    override fun fetchBlockType(): Int {
        // Takes priority over type: type 3 with streamType 2 yields 5, not 1.
        if (streamType == 2) {
            return 5
        }
        // Any unlisted type, such as 4, maps to 3.
        return when (type) {
            0, 1 -> 0
            2 -> 2
            3 -> 1
            5 -> 4
            else -> 3
        }
    }

    fun getCatHouseSubscribeCount() = catHouseDetail?.subscribeCount ?: subscribeNum ?: 0

    fun getSubscribe():Boolean{
        Logger.b("订阅状态","liteinfo---${catHouseDetail?.liteInfo?.isSubscribe}---detail---${catHouseDetail?.isSubscribe}--原始数据-$subscribeFlag")
        // First non-null source wins; all null gives false.
        return catHouseDetail?.liteInfo?.isSubscribe ?: (catHouseDetail?.isSubscribe ?: subscribeFlag ?: false)
    }

    val localBlockId
        get() = if(type == 1) catHouseId else businessId

    /**
     * Non-type-1 blocks use the per-instance random id, so two parsed copies of one block get
     * different keys.
     */
    val uniqueKey: String get() {
        return if (type == 1)
            catHouseId
        else
            uniqueID
    }
}
