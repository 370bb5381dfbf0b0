/*
 * Holds one user feed post's details as a mutable data class that Jackson maps to and from JSON:
 * text, pictures, videos, comments, likes, tags, counters, author and cat house data. Every field
 * is nullable and defaults to null, so a partial JSON object still binds.
 */
package com.hello.pet.livefeed.dataservice.model

import com.hello.pet.livefeed.repo.response.PetBlockFeedCatInfo
import com.hello.pet.livefeed.repo.response.PetBlockFeedCommentEntity
import com.hello.pet.livefeed.repo.response.PetBlockFeedPictureEntity
import com.hello.pet.livefeed.repo.response.PetBlockFeedStarEntity
import com.hello.pet.livefeed.repo.response.PetBlockVideoEntity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

/**
 * Unknown JSON keys are skipped rather than failing the read. The getters for isSelf and isPrefer
 * are named explicitly because they return Int, not boolean, so Jackson would not otherwise treat
 * an is-prefixed method as a getter.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetUserFeedDetail(
    var content: String? = null,
    var contentType: Int? = null,
    var feedCommentList: ArrayList<PetBlockFeedCommentEntity>? = null,
    var feedPreferList: MutableList<PetBlockFeedStarEntity>? = null,
    var id: String? = null,
    var nickname: String? = null,
    var openId: String? = null,
    var picture: ArrayList<PetBlockFeedPictureEntity>? = null,
    var videos: MutableList<PetBlockVideoEntity>? = null,
    var sendUserId: String? = null,
    @get:JsonProperty("isSelf")
    var isSelf: Int? = null,
    var tags: MutableList<String>? = null,
    var preferCount: Int? = null,
    var commentCount: Long? = null,
    var shareCount: Long? = null,
    var avatar: String? = null,
    var userFeedCatInfo: PetBlockFeedCatInfo? = null,
    var catHouseId: String? = null,
    var catHouseName: String? = null,
    var createTime: Long? = null,
    @get:JsonProperty("isPrefer")
    var isPrefer: Int? = null
)
