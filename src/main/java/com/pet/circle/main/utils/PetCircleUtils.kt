/*
 * Helpers for the pet circle screens. They read the user id through DBAccessor and profile values
 * through SPHandle, copy text to the clipboard with a toast, and build image URLs. They also
 * format a timestamp as relative time and style a two-part label. None of the functions keeps
 * state or calls another, except that formatRelativeTime uses isSameYear.
 */
package com.pet.circle.main.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import com.hello.pet.support.utils.PetOssUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.ui.widget.HMUIToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object PetCircleUtils {
    /**
     * 获取用户id
     */
    fun getUserId(): String? {
        val dbAccessor = DBAccessor.a()
        return dbAccessor.b().b()
    }

    /**
     * 获取昵称
     */
    fun getNickname(context: Context): String? {
        // The nickname, avatar and miaowa id getters read the same store name and differ only in
        // the key.
        return SPHandle.a(context, "sp_miaowa_shareinfo")
            .d("key_miaowa_nickname_info")
    }

    /**
     * 获取头像信息
     */
    fun getAvatarInfo(context: Context): String? {
        return SPHandle.a(context, "sp_miaowa_shareinfo")
            .d("key_miaowa_avatar_info")
    }

    /**
     * 获取喵娃号信息
     */
    fun getMiaowaId(context: Context): String? {
        return SPHandle.a(
            context, "sp_miaowa_shareinfo"
        ).d("key_miaowa_id")
    }

    /**
     * 复制到剪切板
     */
    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("text", text)
        clipboard.setPrimaryClip(clip)
        HMUIToast.toast(context, "已复制到剪切板")
    }

    /**
     * 获取缩略图URL
     */
    fun getThumbnailUrl(
        intputUrl: String?,
    ): String? {
        // A null input is passed on as an empty string rather than returning null directly.
        return PetOssUtils.buildImageUrl(
            intputUrl ?: "", 120, 120
        )
    }

    /**
     * 格式化相对时间
     * 规则：
     * - 小于1分钟：显示"1分钟前"
     * - 大于1分钟小于1小时：显示"XX分钟前"（整数）
     * - 大于1小时小于1天：显示"X小时前"（整数）
     * - 大于1天小于3天：显示"X天前"（整数）
     * - 大于3天：显示具体日期
     *   - 当年：MM月dd日
     *   - 非当年：yyyy年MM月dd日
     */
    fun formatRelativeTime(createTime: Long?): String {
        if (createTime == null) {
            return ""
        }
        
        val currentTime = System.currentTimeMillis()
        // A createTime in the future gives a negative difference, which falls into the first
        // branch and shows 1分钟前.
        val diffMillis = currentTime - createTime
        
        val oneMinute = 60 * 1000L
        val oneHour = 60 * oneMinute
        val oneDay = 24 * oneHour
        val threeDays = 3 * oneDay
        
        return when {
            // 小于1分钟
            diffMillis < oneMinute -> "1分钟前"
            
            // 大于1分钟小于1小时
            diffMillis < oneHour -> {
                // Integer division rounds down: 59 min 59 s gives 59分钟前, and 90 min reaches the
                // next branch as 1小时前.
                val minutes = diffMillis / oneMinute
                "${minutes}分钟前"
            }
            
            // 大于1小时小于1天
            diffMillis < oneDay -> {
                val hours = diffMillis / oneHour
                "${hours}小时前"
            }
            
            // 大于1天小于3天
            diffMillis < threeDays -> {
                // Only 1 or 2 can appear here; e.g. 50 hours gives 2天前, and from exactly 72 hours
                // the date branch applies.
                val days = diffMillis / oneDay
                "${days}天前"
            }
            
            // 大于3天，显示具体日期
            else -> {
                try {
                    // SimpleDateFormat uses the default locale and time zone, so dates follow the
                    // device settings; month and day are zero-padded, e.g. 03月05日.
                    val dateFormat = if (isSameYear(createTime)) {
                        SimpleDateFormat("MM月dd日")
                    } else {
                        SimpleDateFormat("yyyy年MM月dd日")
                    }
                    
                    dateFormat.format(Date(createTime))
                } catch (e: Exception) {
                    ""
                }
            }
        }
    }
    
    /**
     * 判断是否是同一年
     */
    private fun isSameYear(timestampMillis: Long): Boolean {
        val currentCalendar = Calendar.getInstance()
        // Compares calendar years rather than a span of days, so a five-day-old post from late
        // December viewed in early January gets the yyyy form.
        val targetCalendar = Calendar.getInstance().apply {
            timeInMillis = timestampMillis
        }
        return currentCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)
    }

    /**
     * 构建两色文本，前面的文字部分，字体更重一些
     */
    fun buildTwoToneText(
        beforeText: String,
        afterText: String
    ): SpannableStringBuilder {
        // beforeText gets the first colour at 14 and the appended text the second colour at 12;
        // the true argument makes both sizes dip.
        val spannableStringBuilder = SpannableStringBuilder(beforeText)
        val boldSpan = ForegroundColorSpan(Color.parseColor("#ff373b3e"))
        spannableStringBuilder.setSpan(boldSpan, 0, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        val boldSizeSpan = AbsoluteSizeSpan(14, true)
        spannableStringBuilder.setSpan(boldSizeSpan, 0, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        spannableStringBuilder.append(afterText)
        val normalSpan = ForegroundColorSpan(Color.parseColor("#ff879099"))
        spannableStringBuilder.setSpan(normalSpan, beforeText.length, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        val normalSizeSpan = AbsoluteSizeSpan(12, true)
        spannableStringBuilder.setSpan(normalSizeSpan, beforeText.length, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder
    }

    /**
     * 构建缓存 resize 图片 url
     */
    fun buildResizedImageUrl(url: String?): String? {
        // Null and empty urls are returned unchanged.
        if (url == null || TextUtils.isEmpty(url)) {
            return url
        }
        val gif = url.contains(".gif")
        var options = ""
        // A url that already has a processing query only gets the missing steps appended, e.g.
        // a.jpg?x-oss-process=image/resize,w_100 gains /quality,q_80/format,webp.
        options = if (url.contains("x-oss-process")) {
            if (!url.contains("resize")) {
                options += "/resize,w_300"
            }
            if (!url.contains("quality")) {
                options += "/quality,q_80"
            }
            if (!url.contains("format")) {
                // Any url containing .gif keeps its source format; other images are converted to
                // webp.
                options += if (gif) "/format,src" else "/format,webp"
            }
            "$url$options"
        } else {
            "$url?x-oss-process=image/resize,w_300/auto-orient,1/quality,q_80/format,${if (gif) "src" else "webp"}"
        }
        // At this point options holds the finished url, not just the suffix.
        return options
    }
}
