/*
 * Keeps home-page flags, timestamps and short space-separated string lists in a preference store
 * obtained through getHomePageSp, plus one boolean read from the plain SharedPreferences file
 * homeConfigFile. The functions that take a nullable Context return false, 0L or null, or do
 * nothing, when it is null. Corner marks and spotlight hashes are tested by substring search on
 * the whole stored string. Corner marks are capped by trimLeadingWord before appending. Two
 * day-based checks compare a stored millisecond timestamp with the current day through
 * TimeUtils.isToday, treating 0 as never set.
 */
package com.pet.business.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.blankj.utilcode.util.TimeUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import java.util.Date

internal const val homePageSpFile = "home_page_sp"
const val marketingCanLoad = "marketing_can_load"
const val clickedCornerMark = "clicked_corner_mark"
const val clickedCornerMarkDate = "clicked_corner_mark_date"
const val closedRemindModule = "closed_remind_module"
const val showSpotLight = "show_spot_light"
const val showSpotLightOpenUrl = "show_spot_light_open_url"
const val firstInstall = "first_install"
const val firstSignIn = "first_sign_in"
const val popFromConfigDate = "pop_from_config_date"
const val popFromCrossSpot = "pop_from_cross_spot"
/**
 * Word count at which trimLeadingWord removes the first space-separated entry, so the appended
 * corner-mark list stays at about this many entries.
 */
const val wordLimit = 20
const val optLottieRenderMode = "opt_lottie_render_mode"
const val keyLocationDialog = "KEY_LOCATION_DIALOG"

fun getHomePageSp(context: Context): SPHandle =
    SPHandle.a(context, homePageSpFile)

fun getSharedPrefs(context: Context?, fileName: String): SharedPreferences? {
    return context?.getSharedPreferences(fileName, Context.MODE_PRIVATE)
}

/**
 * Any exception thrown by the lookup, such as a ClassCastException when the key holds a value of
 * another type, yields defValue instead of propagating.
 */
fun safeGetSpInt(sp: SharedPreferences?, key: String, defValue: Int): Int {
    return try {
        sp?.getInt(key, defValue) ?: defValue
    } catch (e: Exception) {
        defValue
    }
}

fun safeGetSpString(sp: SharedPreferences?, key: String, defaultValue: String): String {
    return try {
        sp?.getString(key, defaultValue) ?: defaultValue
    } catch (e: Exception) {
        defaultValue
    }
}

// Drops the oldest word once the stored list reaches the word limit
private fun trimLeadingWord(word: String?): String {
    if (word.isNullOrBlank()) {
        return ""
    }
    // Words are split on single spaces; with 20 entries "m1 … m20", cnt is the length of "m1" plus
    // 1, so the result starts at "m2". If anything throws, the untrimmed input is returned.
    try {
        val trimmedWord = word.trim()
        if (trimmedWord.isBlank()) {
            return ""
        }
        val items = trimmedWord.split(" ")
        return if (items.size >= wordLimit) {
            val cnt = items[0].length + 1
            trimmedWord.substring(cnt, trimmedWord.length)
        } else {
            trimmedWord
        }
    } catch (e: Exception) {
        // ignore
    }
    return word
}

fun setLottieRenderMode(context: Context?, isRender: Boolean) {
    context ?: return
    try {
        getHomePageSp(context).a(optLottieRenderMode, isRender)
    } catch (e: Throwable) {
        // ignore
    }
}

internal const val homeConfigFile = "HOME_CONFIG"

const val transitCodeGray = "transit_code_gray"

internal fun getHomeConfigPrefs(context: Context?): SharedPreferences? {
    return getSharedPrefs(context, homeConfigFile)
}

fun hasCornerMark(context: Context?, cornerMark: String?): Boolean {
    if (cornerMark == null || context == null) return false
    // This is a substring test, not a word match, so a stored "ab" also counts for a query of "a".
    val marks = getHomePageSp(context).b(clickedCornerMark, "")
    if (marks != null && marks.contains(cornerMark)) return true
    return false
}

fun appendCornerMark(context: Context?, cornerMark: String?) {
    context ?: return
    if (cornerMark.isNullOrBlank()) {
        return
    }
    val oldValue = getHomePageSp(context).b(clickedCornerMark, "")
    // The timestamp is written before the duplicate check, so clicking an already stored mark
    // still refreshes getCornerMarkDate.
    getHomePageSp(context).a(clickedCornerMarkDate, System.currentTimeMillis())
    if (oldValue != null && oldValue.contains(cornerMark)) {
        return
    }
    // Trimming first, then appending, keeps the list at wordLimit entries once it is full.
    val trim = trimLeadingWord(oldValue)
    val newValue = if (trim.isEmpty()) {
        cornerMark
    } else {
        "$trim $cornerMark"
    }
    getHomePageSp(context).a(clickedCornerMark, newValue)
}

fun clearCornerMark(context: Context?) {
    context ?: return
    getHomePageSp(context).h(clickedCornerMark)
}

fun getCornerMarkDate(context: Context?): Long {
    context ?: return 0L
    return getHomePageSp(context).b(clickedCornerMarkDate, 0L)
}

fun isRemindModuleClosed(context: Context?, uuid: String?): Boolean {
    uuid ?: return false
    context ?: return false
    val cityCode = DBAccessor.a().b().c()
    if (cityCode.isNullOrEmpty()) {
        return false
    }
    // Only one key is kept: cityCode "010" with uuid "x1" gives "010x1". closeRemindModule
    // overwrites it, so closing a second module reopens the first, and a different cityCode makes
    // the module show again.
    val key = "$cityCode$uuid"
    val closedModules = getHomePageSp(context).b(closedRemindModule, "")
    if (key == closedModules) {
        return true
    }
    return false
}

fun closeRemindModule(context: Context?, uuid: String?) {
    uuid ?: return
    context ?: return
    val cityCode = DBAccessor.a().b().c()
    if (cityCode.isNullOrEmpty()) {
        return
    }
    getHomePageSp(context).a(closedRemindModule, "$cityCode$uuid")
}

fun isTransitCodeGray(context: Context?): Boolean {
    context ?: return false
    // This reads the plain HOME_CONFIG file, not the store used by the other functions. A null
    // store also gives false.
    val sp = getHomeConfigPrefs(context)
    return sp?.getBoolean(transitCodeGray, false) ?: return false
}

/**
 * Returns true only when the hash is newly appended. A duplicate, null or blank input returns
 * false. Unlike corner marks, this list has no length cap.
 */
fun setShowSpotLight(context: Context?, loadingStatusesHashCode: String?): Boolean {
    context ?: return false
    loadingStatusesHashCode ?: return false
    if (loadingStatusesHashCode.isBlank()) {
        return false
    }
    val oldValue = getHomePageSp(context).b(showSpotLight, "")
    if (oldValue != null && oldValue.contains(loadingStatusesHashCode)) {
        return false
    }
    val newValue = if (oldValue.isNullOrEmpty()) {
        loadingStatusesHashCode
    } else {
        "$oldValue $loadingStatusesHashCode"
    }
    getHomePageSp(context).a(showSpotLight, newValue)
    return true
}

fun hasShowSpotLight(context: Context?, loadingStatusesHashCode: String?): Boolean {
    if (loadingStatusesHashCode.isNullOrEmpty()) return false
    context ?: return false
    val oldValue = getHomePageSp(context).b(showSpotLight, "")
    // Substring test, as in hasCornerMark, so a hash that is part of a longer stored hash counts
    // as shown.
    if (oldValue != null && oldValue.contains(loadingStatusesHashCode)) {
        return true
    }
    return false
}

fun setPopFromConfigDate(context: Context?) {
    context ?: return
    // Stores epoch milliseconds. isPopFromConfigToday treats 0 as never popped.
    getHomePageSp(context).a(popFromConfigDate, Date().time)
}

fun isPopFromConfigToday(context: Context?): Boolean {
    context ?: return false
    val date = getHomePageSp(context).b(popFromConfigDate, 0L)
    if (date == 0L) {
        return false
    }
    // A popup shown at 23:59 reports false from midnight on, because the comparison is by calendar
    // day, not by a 24-hour window.
    return TimeUtils.isToday(date)
}

fun setPopFromCrossSpot(context: Context?) {
    context ?: return
    getHomePageSp(context).a(popFromCrossSpot, Date().time)
}

fun isPopFromCrossSpotToday(context: Context?): Boolean {
    context ?: return false
    val date = getHomePageSp(context).b(popFromCrossSpot, 0L)
    if (date == 0L) {
        return false
    }
    return TimeUtils.isToday(date)
}

fun setSpotLightWithOpenUrl(context: Context?, url: String?) {
    Logger.b("homedialog", "setSpotLightWithOpenUrl.url:$url")
    context ?: return
    getHomePageSp(context).a(showSpotLightOpenUrl, url)
}

fun isSpotLightWithOpenUrl(context: Context?): Boolean {
    Logger.b("homedialog", "isSpotLightWithOpenUrl")
    context ?: return false
    val url = getHomePageSp(context).b(showSpotLightOpenUrl, "")
    // TextUtils.isEmpty is true for both null and "", so a stored null url and a missing key both
    // report false.
    return !TextUtils.isEmpty(url)
}

fun isFirstInstall(context: Context?): Boolean {
    context ?: return false
    // The fallback of true means a fresh install reports first until clearFirstInstall writes
    // false.
    return getHomePageSp(context).b(firstInstall, true)
}

fun clearFirstInstall(context: Context?) {
    context ?: return
    getHomePageSp(context).a(firstInstall, false)
}

fun isFirstSignIn(context: Context?): Boolean {
    context ?: return false
    return getHomePageSp(context).b(firstSignIn, true)
}

fun clearFirstSignIn(context: Context?) {
    context ?: return
    getHomePageSp(context).a(firstSignIn, false)
}

const val ignoreCacheModules = "ignore_cache_modules"

fun setIgnoreCacheModules(context: Context?, ignoreCacheModuleNames: String?) {
    context ?: return
    // An empty input leaves the previous value in place. Use clearIgnoreCacheModules to remove it.
    if (ignoreCacheModuleNames.isNullOrEmpty()) {
        return
    }
    getHomePageSp(context).a(ignoreCacheModules, ignoreCacheModuleNames)
}

fun getIgnoreCacheModules(context: Context?): String? {
    context ?: return null
    // Read with an empty-string fallback, so a missing key is not reported as null here.
    return getHomePageSp(context).b(ignoreCacheModules, "")
}

fun clearIgnoreCacheModules(context: Context?) {
    context ?: return
    try {
        getHomePageSp(context).h(ignoreCacheModules)
    } catch (e: Throwable) {
        // ignore
    }
}

fun isLottieRenderMode(context: Context?): Boolean {
    context ?: return false
    return getHomePageSp(context).b(optLottieRenderMode, false)
}

fun setLocationDialogShown(context: Context?, value: Boolean) {
    context ?: return
    try {
        getHomePageSp(context).a(keyLocationDialog, value)
    } catch (e: Throwable) {
        // ignore
    }
}

fun isLocationDialogShown(context: Context?): Boolean {
    context ?: return false
    try {
        // Any Throwable during the read is swallowed and falls through to false.
        return getHomePageSp(context).b(keyLocationDialog, false)
    } catch (e: Throwable) {
        // ignore
    }
    return false
}
