/*
 * Jackson models for the posts of the picture and video blocks and for their likes, comments,
 * replies and shares. Every class ignores fields it does not declare, so extra server fields do
 * not break parsing. Classes with an @ActionValue are requests: the annotation names the gateway
 * action, and PetLiveFeedApiModel is their base. The paged replies hold a PetBlockPageEntity
 * beside their records. The cat-label and picture entities are also Parcelable, and the picture
 * writes its labels through the label's CREATOR, so both must keep the same field order on the
 * write and the read side.
 */
package com.hello.pet.livefeed.repo.response

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.livefeed.repo.model.PetLiveFeedApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

/*
 * The dynamic-feed models of the picture and video blocks: posts, their likes and comments, on the
 * same post actions as the pet circle.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockPageEntity(
    var curPage: Int = 0,
    var pageSize: Int = 0,
    var pages: Int = 0,
    var total: Int = 0
)

/** A cat tagged in a picture. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockFeedCatLabelEntity(
    var catLabelId: String? = null,
    var name: String? = null,
    var avatar: String? = null
) : Parcelable {
    /**
     * Fields go out in the order catLabelId, name, avatar. createFromParcel reads them back in
     * that same order into the constructor's first three positions, so reordering either side
     * swaps the values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(catLabelId)
        dest.writeString(name)
        dest.writeString(avatar)
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    override fun describeContents() = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable needs
     * to rebuild it.
     */
    companion object CREATOR : Parcelable.Creator<PetBlockFeedCatLabelEntity> {
        override fun createFromParcel(source: Parcel) =
            PetBlockFeedCatLabelEntity(source.readString(), source.readString(), source.readString())

        override fun newArray(size: Int) = arrayOfNulls<PetBlockFeedCatLabelEntity>(size)
    }
}

/** A picture of a post with the cats tagged in it; handed to the viewer page as a parcel. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockFeedPictureEntity(
    var url: String? = null,
    var catLabels: ArrayList<PetBlockFeedCatLabelEntity>? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        // The labels are written as a typed list, which also carries a null list;
        // createTypedArrayList with the label's CREATOR reads them back in the same place.
        dest.writeTypedList(catLabels)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PetBlockFeedPictureEntity> {
        override fun createFromParcel(source: Parcel) =
            PetBlockFeedPictureEntity(source.readString(), source.createTypedArrayList(PetBlockFeedCatLabelEntity.CREATOR))

        override fun newArray(size: Int) = arrayOfNulls<PetBlockFeedPictureEntity>(size)
    }
}

/**
 * The video of a post with its cover picture; orientation is kept as the server's string.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockVideoEntity(
    var url: String? = null,
    var coverUrl: String? = null,
    var orientation: String? = null
)

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockFeedCatInfo(var continuousFeedWeeks: Int? = null)

/** One user who liked a post. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockFeedStarEntity(
    var userId: String? = null,
    var nickname: String? = null,
    var avatar: String? = null
)

/** A comment (commentType 3) or a reply (commentType 5) on a post. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockFeedCommentEntity(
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

/** A comment with its first replies, as the comment sheet shows it. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockQueryFeedCommentRecord(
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
    var commentReplyList: ArrayList<PetBlockFeedCommentEntity>? = null
)

/**
 * One page of posts for a city. curPage and pageSize page through the feed, and the reply's
 * PetBlockPageEntity tells how many pages and posts exist.
 */
@ActionValue("pet.user.app.feed.getFeedList")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockFeedListRequest(val cityCode: String?, val curPage: Int, val pageSize: Int) : PetLiveFeedApiModel()

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockFeedListResp(
    var page: PetBlockPageEntity? = null,
    var records: List<com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail>? = null
)

/**
 * Like and unlike share one shape: the post's id and its author's id.
 */
@ActionValue("pet.user.app.feed.prefer")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockFeedPreferRequest(val userFeedId: String?, val feedUserId: String?) : PetLiveFeedApiModel()

@ActionValue("pet.user.app.feed.cancelPrefer")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockCancelFeedPreferRequest(val userFeedId: String?, val feedUserId: String?) : PetLiveFeedApiModel()

/**
 * A page of the top-level comments of a post; each record may carry its first replies and a reply
 * count.
 */
@ActionValue("pet.user.app.feed.comment.page")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockQueryFeedCommentPageRequest(
    val userId: String?,
    val userFeedId: String?,
    val curPage: Int,
    val pageSize: Int
) : PetLiveFeedApiModel()

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockQueryFeedCommentPageResp(
    var page: PetBlockPageEntity? = null,
    var records: List<PetBlockQueryFeedCommentRecord>? = null
)

/**
 * Unlike the other requests, this one is filled field by field after construction. Left unset, it
 * asks for the first page of ten replies under originalCommentId.
 */
@ActionValue("pet.user.app.feed.comment.replyPage")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockQueryFeedCommentReplyPageRequest : PetLiveFeedApiModel() {
    var userId: String? = null
    var originalCommentId: String? = null
    var curPage: Int = 1
    var pageSize: Int = 10
}

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockQueryFeedCommentReplyPageResp(
    var page: PetBlockPageEntity? = null,
    var records: List<PetBlockFeedCommentEntity>? = null
)

/**
 * Adds a comment or a reply. replyUserId, replyCommentId and originCommentId name what a reply
 * answers, and content is the only text field that may not be null.
 */
@ActionValue("pet.user.app.feed.comment.add")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockCreateFeedCommentRequest(
    val commentType: Int,
    val feedUserId: String?,
    val userFeedId: String?,
    val content: String,
    val replyUserId: String?,
    val replyCommentId: String?,
    val originCommentId: String?
) : PetLiveFeedApiModel()

/**
 * Deletes a comment or reply by its id; commentType stays 0 until the caller sets it.
 */
@ActionValue("pet.user.app.feed.comment.cancel")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBlockCancelFeedCommentRequest : PetLiveFeedApiModel() {
    var commentType: Int = 0
    var id: String? = null
    var feedUserId: String? = null
    var userFeedId: String? = null
}

/**
 * Reports a share of a post, naming the post the same way as the like request does.
 */
@ActionValue("pet.user.app.feed.share")
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockShareRequest(val userFeedId: String?, val feedUserId: String?) : PetLiveFeedApiModel()
