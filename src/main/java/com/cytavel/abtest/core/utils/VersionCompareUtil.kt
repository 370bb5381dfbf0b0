package com.cytavel.abtest.core.utils

/**
 * Compares dotted version names part by part as numbers ("6.10.0" > "6.9.1"); a missing part
 * counts as 0, a part that is not a number as 0.
 */
object VersionCompareUtil {
    @JvmStatic
    fun compareVersion(version1: String?, version2: String?): Int {
        val a = version1.orEmpty().split(".")
        val b = version2.orEmpty().split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val y = b.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (x != y) return x.compareTo(y)
        }
        return 0
    }
}
