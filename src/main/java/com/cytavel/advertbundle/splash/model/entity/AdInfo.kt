package com.cytavel.advertbundle.splash.model.entity

/**
 * One advert: its content id (also the name its media file is stored under) and media.
 */
class AdInfo {
    var contentId: String? = null
    var title: String? = null

    /** 1 image, 2 video. */
    var mediaType: Int = 0
    var highQualityImgUrl: String? = null
    var videoUrl: String? = null
}

/** The adverts of each slot. */
class AdvertBean {
    var posInfo: List<AdInfo>? = null
    var evPosInfo: List<AdInfo>? = null
    var taxiPosInfo: List<AdInfo>? = null
    var endPosInfo: List<AdInfo>? = null
    var evEndPosInfo: List<AdInfo>? = null
    var guideInfo: List<AdInfo>? = null
}
