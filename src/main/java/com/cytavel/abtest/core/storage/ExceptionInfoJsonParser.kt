/*
 * Converts lists of AbExceptionInfo to and from JSON array text, with one JSON object per entry.
 * toJson and toJsonNoTime build the array field by field. They always write experimentId and write
 * the optional fields only when they are non-null. fromJson reads the array back and sets only the
 * fields whose keys are present. None of the three methods throws: each catches any exception,
 * reports it through HiUBT as a CustomUbtEvent in the "ab_exception_info" category with a prefix
 * naming the method, and returns what it has.
 */
package com.cytavel.abtest.core.storage

import com.cytavel.abtest.core.bean.AbExceptionInfo
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONObject

/**
 * 异常实验信息与json字符串之间的转换
 */
object ExceptionInfoJsonParser {
    @JvmStatic
    fun toJson(list: List<AbExceptionInfo>): String {
        // An empty list gives an empty string rather than "[]", and fromJson reads that back as an
        // empty list.
        if (list.isEmpty()) {
            return ""
        }
        var ret = ""
        try {
            val jsonArray = JSONArray()
            var jsonObject: JSONObject
            for (info in list) {
                // A fresh object is made for each entry. For example, experimentId "e1" with
                // currentTime null and appVersion "2.1" gives an object with only the experimentId
                // and appVersion keys.
                jsonObject = JSONObject()
                //必须数据
                jsonObject.put("experimentId", info.experimentId)
                //非必须数据
                if (info.currentTime != null) {
                    jsonObject.put("currentTime", info.currentTime)
                }
                if (info.appVersion != null) {
                    jsonObject.put("appVersion", info.appVersion)
                }
                jsonArray.put(jsonObject)
            }
            // ret changes only after the whole array is built, so a failure on any entry yields an
            // empty string rather than a partial array.
            ret = jsonArray.toString()
        } catch (e: Exception) {
            HiUBT.getInstance().track(
                CustomUbtEvent(
                    "toJson: ${e.message}",
                    "ab_exception_info"
                )
            )
        }
        return ret
    }

    @JvmStatic
    fun fromJson(data: String): MutableList<AbExceptionInfo> {
        val resultList = mutableListOf<AbExceptionInfo>()
        if (data.isEmpty()) {
            return resultList
        }
        try {
            // Text that is not a JSON array throws here. The catch below then leaves the list
            // empty.
            val jsonArray = JSONArray(data)
            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    // getJSONObject throws when an element is not an object. Because resultList is
                    // created outside the try, the entries read before that element are still
                    // returned and the later ones are dropped.
                    val jsonObject = jsonArray.getJSONObject(i)
                    // Fields missing from the JSON keep whatever defaults AbExceptionInfo gives
                    // them, and an entry without experimentId is still added.
                    val info = AbExceptionInfo()
                    //必须存在
                    if (jsonObject.has("experimentId")) {
                        info.experimentId = jsonObject.getString("experimentId")
                    }
                    //非必须存在
                    if (jsonObject.has("currentTime")) {
                        info.currentTime = jsonObject.getLong("currentTime")
                    }
                    if (jsonObject.has("appVersion")) {
                        info.appVersion = jsonObject.getString("appVersion")
                    }
                    resultList.add(info)
                }
            }
        } catch (e: Exception) {
            HiUBT.getInstance().track(
                CustomUbtEvent(
                    "parse: ${e.message}",
                    "ab_exception_info"
                )
            )
        }
        return resultList
    }

    /**
     * 不包含currentTime
     */
    @JvmStatic
    fun toJsonNoTime(list: List<AbExceptionInfo>?): String {
        // Unlike toJson, this accepts null, and both null and an empty list give an empty string.
        if (list.isNullOrEmpty()) {
            return ""
        }
        var ret = ""
        try {
            val jsonArray = JSONArray()
            var jsonObject: JSONObject
            for (info in list) {
                jsonObject = JSONObject()
                //必须数据
                jsonObject.put("experimentId", info.experimentId)
                //非必须数据
                if (info.appVersion != null) {
                    jsonObject.put("appVersion", info.appVersion)
                }
                jsonArray.put(jsonObject)
            }
            ret = jsonArray.toString()
        } catch (e: Exception) {
            HiUBT.getInstance().track(
                CustomUbtEvent(
                    "toJsonNoTime: ${e.message}",
                    "ab_exception_info"
                )
            )
        }
        return ret
    }

}
