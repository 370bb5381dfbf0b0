package com.hello.pet.livefeed.utils

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.hello.pet.livefeed.repo.model.getCityCode as locationCityCode
import com.hello.pet.support.utils.PetOssUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Formatting and small view helpers shared by the picture, video and funding blocks. */
object PetBlockUtils {

    /** 1234 -> "1234", 12345 -> "1.2w". */
    fun formatCount(count: Float): String =
        if (count >= 10000f) String.format(Locale.CHINA, "%.1fw", count / 10000f) else count.toInt().toString()

    /** Seconds as mm:ss. */
    fun formatTime(seconds: Number): String = String.format(Locale.CHINA, "%02d:%02d", seconds.toLong() / 60, seconds.toLong() % 60)

    /** A comment's time: minutes or hours ago today, else the date. */
    fun formatCommentTime(createTime: Long?): String {
        val time = createTime ?: return ""
        val passed = System.currentTimeMillis() - time
        return when {
            passed < 60_000L -> "刚刚"
            passed < 3_600_000L -> "${passed / 60_000L}分钟前"
            passed < 86_400_000L -> "${passed / 3_600_000L}小时前"
            else -> SimpleDateFormat("MM-dd", Locale.CHINA).format(Date(time))
        }
    }

    /** The comment text followed by its time in small grey type. */
    fun buildCommentContent(content: String, time: String): CharSequence {
        val builder = SpannableStringBuilder(content)
        val start = builder.length
        builder.append(time)
        builder.setSpan(ForegroundColorSpan(Color.GRAY), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(AbsoluteSizeSpan(12, true), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    fun avatarUrl(url: String?): String = PetOssUtils.buildImageUrl(url, 100, 100)

    /** The first frame of a video kept on OSS. */
    fun toCoverUrl(url: String?): String =
        if (url.isNullOrEmpty()) "" else "$url?x-oss-process=video/snapshot,t_0,f_jpg"

    /** A picture of a post scaled to the screen's width. */
    fun formatCutImgUrl(url: String?): String =
        if (url.isNullOrEmpty()) "" else "$url?x-oss-process=image/resize,w_1080"

    fun getCityCode(context: Context): String = locationCityCode()

    /** The height the media shrinks to while the comment sheet is open: a third of the screen. */
    fun getDynamicHeight(context: Context?): Int =
        (context?.resources?.displayMetrics?.heightPixels ?: 0) / 3

    /** What a pay page is told about the device it was paid on. */
    fun getExtraInfo(context: Context): String = "{\"cityCode\":\"${locationCityCode()}\"}"

    /** One listener for several views (an avatar and its name, an icon and its count). */
    fun setClickListeners(vararg views: View?, listener: (View) -> Unit) {
        views.forEach { view -> view?.setOnClickListener { listener(it) } }
    }
}
