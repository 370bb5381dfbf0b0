package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

/**
 * Headline entity
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleFeedListRecord(

    /**
     * Content
     */
    var content: String? = null,

    /**
     * Feed content type
     */
    var contentType: Int? = null,

    /**
     * List of comments
     */
    var feedCommentList: ArrayList<PetCircleFeedCommentEntity>? = null,

    /**
     * List of likes
     */
    var feedPreferList: List<PetCircleFeedStarEntity>? = null,

    /**
     * Feed id
     */
    var id: String? = null,

    /**
     * User nickname
     */
    var nickname: String? = null,

    /**
     * openId
     */
    var openId: String? = null,

    /**
     * List of pictures
     */
    var picture: List<PetCircleFeedPictureEntity>? = null,

    /**
     * List of videos
     */
    var videos: List<PetCircleVideoEntity>? = null,

    /**
     * Sending user ID
     */
    var sendUserId: String? = null,

    /**
     * Whether the feed is the current user's own
     */
    @get:JsonProperty("isSelf")
    var isSelf: Int? = null,

    /**
     * Tag
     */
    var tags: List<String>? = null,

    /**
     * Like count
     */
    var preferCount: Int? = null,

    /**
     * Comment number
     */
    var commentCount: Long? = null,

    /**
     * Avatar
     */
    var avatar: String? = null,

    /**
     * Cat Information
     */
    var userFeedCatInfo: PetCircleFeedCatInfo? = null,

    /**
     * Cat House id
     */
    var catHouseId: String? = null,

    /**
     * Cat House Name
     */
    var catHouseName: String? = null,

    /**
     * Creation time
     */
    var createTime: Long? = null,

    /**
     * Whether liked
     */
    @get:JsonProperty("isPrefer")
    var isPrefer: Int? = null
)
