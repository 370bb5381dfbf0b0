/*
 * Request body for publishing a post: text content, a content type, tag ids, pictures or a video,
 * and optional user and cat house ids. Latitude and longitude are filled once, at construction,
 * from LocationManager.a().f(), and Jackson skips unknown properties when reading it.
 */
package com.pet.circle.main.model

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.app.feed.add")
@JsonIgnoreProperties(ignoreUnknown = true)
class PostCardPublishRequest : BaseApiModel() {
    var content: String?=null
    var contentType=0
    var tags: ArrayList<Int>?=null
    var pictures: ArrayList<PostCardPicModel>?=null
    var videos: PostCardVideoModel?=null
    //新版标识
    var isNewApi: String?=null
    var userId:String?=null
    //家园号
    var catHouseId:String?=null
    //纬度
    var latitude: Double=0.toDouble()
    //经度
    var longitude: Double=0.toDouble()

    init {
        val location = LocationManager.a()
        latitude = location.f().latitude
        longitude = location.f().longitude
    }
}
