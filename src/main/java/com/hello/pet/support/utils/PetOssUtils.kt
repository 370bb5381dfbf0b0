package com.hello.pet.support.utils

/** Pictures kept on OSS: their URL asking OSS for a copy scaled and cropped to width x height. */
object PetOssUtils {
    fun buildImageUrl(url: String?, width: Int, height: Int): String {
        if (url.isNullOrEmpty() || url.contains("x-oss-process")) return url ?: ""
        val separator = if (url.contains("?")) "&" else "?"
        return "$url${separator}x-oss-process=image/resize,m_fill,w_$width,h_$height"
    }
}
