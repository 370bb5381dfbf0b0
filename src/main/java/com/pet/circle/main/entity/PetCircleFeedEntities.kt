/*
 * Data types for the calls in PetCircleApiService. Request bodies extend BaseApiModel and carry an
 * @ActionValue action name. Response classes give every parameter a default, which also gives them
 * a no-argument constructor for Jackson, and ignoreUnknown lets extra server fields through. The
 * isSelf fields are pinned to that JSON name by accessor annotations, because Kotlin names the
 * getter of an Int property isSelf() and Jackson would not map it by that name otherwise.
 */
package com.pet.circle.main.entity

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCirclePageEntity(
    var curPage: Int = 0,
    var pageSize: Int = 0,
    var pages: Int = 0,
    var total: Int = 0
)

/** A picture of a post; handed to the preview page as a parcel. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleFeedPictureEntity(var url: String? = null) : Parcelable {
    /**
     * Writes only the url, and createFromParcel reads it back in the same order; a new field has
     * to be written and read in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(url)

    override fun describeContents() = 0

    /**
     * Named CREATOR so the companion is exposed as the static CREATOR field the Parcelable
     * machinery looks up.
     */
    companion object CREATOR : Parcelable.Creator<PetCircleFeedPictureEntity> {
        override fun createFromParcel(source: Parcel) = PetCircleFeedPictureEntity(source.readString())

        override fun newArray(size: Int) = arrayOfNulls<PetCircleFeedPictureEntity>(size)
    }
}

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleVideoEntity(
    var url: String? = null,
    var coverUrl: String? = null,
    var orientation: String? = null
)

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleFeedCatInfo(var continuousFeedWeeks: Int? = null)

/** One user who liked a post. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleFeedStarEntity(
    var userId: String? = null,
    var nickname: String? = null,
    var avatar: String? = null
)

/** A comment (commentType 3) or a reply (commentType 5) on a post. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleFeedCommentEntity(
    var id: String = "",
    var userFeedId: String = "",
    var feedUserId: String = "",
    var commentType: Int? = null,
    var commentUserId: String? = null,
    var userName: String? = null,
    var avatar: String? = null,
    var replyUserId: String? = null,
    var replyUserName: String? = null,
    var originCommentId: String? = null,
    var content: String? = null,
    var region: String? = null,
    var createTime: Long? = null,
    @get:JsonProperty("isSelf") @set:JsonProperty("isSelf")
    var isSelf: Int? = null
)

/**
 * PetCircleCommentFragment builds this positionally in this order, treating commentType 3 as a
 * top-level comment and any other type as a reply.
 */
@ActionValue("pet.user.app.feed.comment.add")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleCreateFeedCommentRequest(
    val commentType: Int,
    val feedUserId: String?,
    val userFeedId: String?,
    val content: String,
    val replyUserId: String?,
    val replyCommentId: String?,
    val originCommentId: String?
) : BaseApiModel()

/**
 * Fields are set one by one after construction; commentType stays 0 unless set.
 */
@ActionValue("pet.user.app.feed.comment.cancel")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleCancelFeedCommentRequest : BaseApiModel() {
    var commentType: Int = 0
    var id: String? = null
    var feedUserId: String? = null
    var userFeedId: String? = null
}

@ActionValue("pet.user.app.feed.prefer")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleFeedPreferRequest(val userFeedId: String?, val feedUserId: String?) : BaseApiModel()

@ActionValue("pet.user.app.feed.cancelPrefer")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleCancelFeedPreferRequest(val userFeedId: String?, val feedUserId: String?) : BaseApiModel()

@ActionValue("pet.user.app.feed.delete")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleDeleteFeedRequest(val id: String) : BaseApiModel()

/**
 * Adds no fields of its own to BaseApiModel.
 */
@ActionValue("pet.user.app.feed.getUnReadNum")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleUnReadNumRequest : BaseApiModel()

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleUnReadNumResp(var unReadNum: Int? = null)

/**
 * Paging values are required here, unlike the reply-page request, which defaults to page 1 of 10.
 */
@ActionValue("pet.user.app.feed.comment.page")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleQueryFeedCommentPageRequest(
    val userId: String?,
    val userFeedId: String?,
    val curPage: Int,
    val pageSize: Int
) : BaseApiModel()

/** A comment with its first replies, as the comment list shows it. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleQueryFeedCommentRecord(
    var id: String = "",
    var userFeedId: String = "",
    var feedUserId: String = "",
    var commentUserId: String? = null,
    var userName: String? = null,
    var avatar: String? = null,
    var content: String? = null,
    var region: String? = null,
    var createTime: Long? = null,
    @get:JsonProperty("isSelf") @set:JsonProperty("isSelf")
    var isSelf: Int? = null,
    var commentReplyCount: Int? = null,
    var commentReplyList: ArrayList<PetCircleFeedCommentEntity?>? = null
)

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleQueryFeedCommentPageResp(
    var page: PetCirclePageEntity? = null,
    var records: List<PetCircleQueryFeedCommentRecord>? = null
)

@ActionValue("pet.user.app.feed.comment.replyPage")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleQueryFeedCommentReplyPageRequest : BaseApiModel() {
    var userId: String? = null
    var originalCommentId: String? = null
    // Page numbering starts at 1, with 10 replies per page unless set otherwise.
    var curPage: Int = 1
    var pageSize: Int = 10
}

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleQueryFeedCommentReplyPageResp(
    var page: PetCirclePageEntity? = null,
    var records: List<PetCircleFeedCommentEntity>? = null
)
