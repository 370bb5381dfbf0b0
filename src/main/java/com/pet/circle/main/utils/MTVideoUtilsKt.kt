/*
 * Reads facts about a local video file. buildVideoInfo fills an MtVideoDTO with the path and byte
 * size, and when the file exists it adds duration, bitrate, dimensions and rotation from
 * MediaMetadataRetriever. isAvcVideo compares the MIME type found by getVideoMimeType with the AVC
 * type.
 */
@file:JvmName("MTVideoUtilsKt")

package com.pet.circle.main.utils

import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import com.pet.circle.main.model.MTUtils
import com.pet.circle.main.model.MtVideoDTO
import java.io.File

fun buildVideoInfo(
    path: String
): MtVideoDTO {
    return MtVideoDTO().apply {
        videoUrl = path
        // File.length() gives 0 for a missing file, so the size is set even when the metadata
        // block below is skipped.
        videoSize = File(path).length()
        if (!videoUrl.isNullOrEmpty() && File(path).exists()) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(videoUrl)
                videoDuration = MTUtils.parseLong(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                )
                videoBitrate = MTUtils.parseLong(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
                )
                videoHeight = MTUtils.parseInt(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                )
                videoWidth = MTUtils.parseInt(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                )
                videoRotation = MTUtils.parseInt(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                )
            } catch (ex: Exception) {
                // An empty videoUrl marks a file whose metadata could not be read; fields assigned
                // before the failure keep their values.
                videoUrl = ""
            } finally {
                retriever.release()
            }
        }
    }
}

fun isAvcVideo(path: String): Boolean {
    val mimeType = getVideoMimeType(path)
    return if (mimeType.isEmpty()) {
        false
    } else MediaFormat.MIMETYPE_VIDEO_AVC == mimeType
}

private fun getVideoMimeType(path: String): String {
    val mediaExtractor = MediaExtractor()
    try {
        mediaExtractor.setDataSource(path)
    } catch (ex: Exception) {
        mediaExtractor.release()
        // The extractor is released before rethrowing, so isAvcVideo also throws on an unreadable
        // path instead of returning false.
        throw ex
    }
    var mimeType = ""
    val trackCount = mediaExtractor.trackCount
    if (trackCount > 0) {
        for (i in 0 until trackCount) {
            val format = mediaExtractor.getTrackFormat(i)
            mimeType = format.getString(MediaFormat.KEY_MIME) ?: ""
            // The loop stops at the first video track; with none, the last track's type, e.g.
            // audio/mp4a-latm, is returned and isAvcVideo yields false.
            if (mimeType.startsWith("video/")) break
        }
    }
    mediaExtractor.release()
    return mimeType
}
