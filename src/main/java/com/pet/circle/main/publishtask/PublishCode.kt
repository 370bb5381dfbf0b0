/*
 * Integer failure codes of a publish run; the two functions return the image and video upload
 * codes.
 */
package com.pet.circle.main.publishtask

/** Why a publish run stopped. */
object PublishCode {
    const val UNKNOWN_ERROR = -1
    const val SERVER_ERROR = 1
    const val PUBLISH_REQUEST_FAILED = 2
    const val IMAGE_UPLOAD_FAILED = 3
    const val VIDEO_UPLOAD_FAILED = 4

    fun imageUploadFailCode() = IMAGE_UPLOAD_FAILED

    fun videoUploadFailCode() = VIDEO_UPLOAD_FAILED
}
