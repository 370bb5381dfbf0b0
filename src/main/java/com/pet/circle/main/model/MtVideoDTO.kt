package com.pet.circle.main.model

/** What is known of a local video file. */
class MtVideoDTO {
    var videoUrl: String? = null
    var videoSize: Long = 0
    var videoDuration: Long = 0
    var videoBitrate: Long = 0
    var videoWidth: Int = 0
    var videoHeight: Int = 0
    var videoRotation: Int = 0
}

object MTUtils {
    /** A number read from media metadata; 0 when absent or not a number. */
    fun parseLong(value: String?): Long = value?.trim()?.toLongOrNull() ?: 0L

    fun parseInt(value: String?): Int = value?.trim()?.toIntOrNull() ?: 0
}
