/*
 * Turns the two storage maps of ExperimentStorage into one JSON object and reads them back. toJson
 * takes the map under DATA_MAP_KEY (key to Experiment) and the map under CONFIG_VERSION_MAP_KEY
 * (experiment id to config version) and writes each one as a nested object under the same key.
 * fromJson rebuilds both as ConcurrentHashMaps inside a new map with those two keys. The field
 * names written for each Experiment must match the keys read back, including expireAt, which is
 * stored as "cacheExpireTime". Both methods catch every exception: toJson then returns an empty
 * string and fromJson returns null, and ExperimentStorage treats null as no stored data.
 */
package com.cytavel.abtest.core.storage

import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.storage.ExperimentStorage.Companion.CONFIG_VERSION_MAP_KEY
import com.cytavel.abtest.core.storage.ExperimentStorage.Companion.DATA_MAP_KEY
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object JsonParser {
    @JvmStatic
    fun toJson(data: ConcurrentHashMap<String, Any>): String {
        // Only an empty input map gives an empty string. ExperimentStorage always passes both
        // keys, so even two empty maps produce "{}".
        if (data.isEmpty()) {
            return ""
        }
        return try {
            val cacheJsonObj = JSONObject()
            // The as? casts give null when a key is missing or holds a non-map value, and that
            // section is then skipped rather than failing. Only the map class is checked here, so
            // a value of another element type would fail later inside the loop and end in the
            // catch.
            val map = data[DATA_MAP_KEY] as? ConcurrentHashMap<String, Experiment>
            val configVersionMap = data[CONFIG_VERSION_MAP_KEY] as? ConcurrentHashMap<String, String>

            // Empty sections are left out of the output. fromJson requires the data section, so
            // output missing it loads as null.
            if (map != null && map.isNotEmpty()) {
                val dataMapJsonObj = JSONObject()
                for (entry in map.entries) {
                    // The outer JSON key is the map key rather than experimentId. fromJson stores
                    // each experiment under that same key, so the key and experimentId round-trip
                    // separately.
                    val id = entry.key
                    val experiment = entry.value
                    val experimentJsonObj = JSONObject()
                    // Fields guarded by a null check are written only when set, and fromJson's has
                    // checks then leave them at the Experiment defaults. The other fields are put
                    // unconditionally.
                    experimentJsonObj.put("experimentId", experiment.experimentId)
                    if (experiment.experimentName != null) {
                        experimentJsonObj.put("experimentName", experiment.experimentName)
                    }
                    if (experiment.versionName != null) {
                        experimentJsonObj.put("versionName", experiment.versionName)
                    }
                    experimentJsonObj.put("versionId", experiment.versionId)
                    experimentJsonObj.put("timeout", experiment.timeout)
                    experimentJsonObj.put("timeToLive", experiment.timeToLive)
                    if (experiment.resultType != null) {
                        experimentJsonObj.put("resultType", experiment.resultType)
                    }
                    experimentJsonObj.put("configVersion", experiment.configVersion)
                    experimentJsonObj.put("localCacheTime", experiment.localCacheTime)
                    experimentJsonObj.put("endTime", experiment.endTime)
                    experimentJsonObj.put("experimentStatus", experiment.experimentStatus)
                    experimentJsonObj.put("stageId", experiment.stageId)
                    experimentJsonObj.put("splitKey", experiment.splitKey)
                    if (experiment.versionArgs != null) {
                        val versionArgsJsonObj = JSONObject()
                        // Each argument becomes one key of a nested object, which fromJson reads
                        // back as a string map.
                        for (argEntry in experiment.versionArgs!!.entries) {
                            versionArgsJsonObj.put(argEntry.key, argEntry.value)
                        }
                        experimentJsonObj.put("versionArgs", versionArgsJsonObj)
                    }
                    if (experiment.expireAt != null) {
                        // The field is expireAt but the JSON key is "cacheExpireTime", and
                        // fromJson reads that same key, so the two must change together.
                        experimentJsonObj.put("cacheExpireTime", experiment.expireAt)
                    }
                    if (experiment.ubtResultType != null) {
                        experimentJsonObj.put("ubtResultType", experiment.ubtResultType)
                    }
                    if (experiment.endAppVersion != null) {
                        experimentJsonObj.put("endAppVersion", experiment.endAppVersion)
                    }
                    if (experiment.splitKeyType != null) {
                        experimentJsonObj.put("splitKeyType", experiment.splitKeyType)
                    }
                    experimentJsonObj.put("isMetrics", experiment.isMetrics)
                    experimentJsonObj.put("isSync", experiment.isSync)
                    dataMapJsonObj.put(id, experimentJsonObj)
                }
                cacheJsonObj.put(DATA_MAP_KEY, dataMapJsonObj)
            }

            if (configVersionMap != null && configVersionMap.isNotEmpty()) {
                val configVersionsJsonObj = JSONObject()
                for (entry in configVersionMap.entries) {
                    configVersionsJsonObj.put(entry.key, entry.value)
                }
                cacheJsonObj.put(CONFIG_VERSION_MAP_KEY, configVersionsJsonObj)
            }
            // For example, one experiment under "e1" with config version "3" gives an object with
            // an "e1" entry in the DATA_MAP_KEY section and "e1":"3" in the CONFIG_VERSION_MAP_KEY
            // section.
            cacheJsonObj.toString()
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun fromJson(data: String): ConcurrentHashMap<String, Any>? {
        // Empty text gives null, which is what the empty file created by ExperimentStorage
        // produces.
        if (data.isEmpty()) {
            return null
        }
        return try {
            // Text that is not a JSON object throws here, and the catch returns null.
            val allJsonObject = JSONObject(data)
            // getJSONObject throws when the data section is missing, so the whole load falls to the
            // catch and returns null. A missing config-version section loads as empty.
            val dataMapJson = allJsonObject.getJSONObject(DATA_MAP_KEY)
            val configVersionMapJson = allJsonObject.optJSONObject(CONFIG_VERSION_MAP_KEY) ?: JSONObject()
            val map = ConcurrentHashMap<String, Experiment>()
            val iterator = dataMapJson.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val experiment = Experiment()

                // Each entry must be an object. Any failing read, such as getLong on a non-numeric
                // value, aborts the whole load with null rather than skipping just that
                // experiment.
                val experimentJson = dataMapJson.getJSONObject(key)
                if (experimentJson.has("experimentId")) {
                    experiment.experimentId = experimentJson.getString("experimentId")
                }
                if (experimentJson.has("experimentName")) {
                    experiment.experimentName = experimentJson.getString("experimentName")
                }
                if (experimentJson.has("versionName")) {
                    experiment.versionName = experimentJson.getString("versionName")
                }
                if (experimentJson.has("versionId")) {
                    experiment.versionId = experimentJson.getString("versionId")
                }
                if (experimentJson.has("timeout")) {
                    experiment.timeout = experimentJson.getLong("timeout")
                }
                if (experimentJson.has("timeToLive")) {
                    experiment.timeToLive = experimentJson.getLong("timeToLive")
                }
                if (experimentJson.has("resultType")) {
                    experiment.resultType = experimentJson.getString("resultType")
                }
                if (experimentJson.has("configVersion")) {
                    experiment.configVersion = experimentJson.getString("configVersion")
                }
                if (experimentJson.has("localCacheTime")) {
                    experiment.localCacheTime = experimentJson.getLong("localCacheTime")
                }
                if (experimentJson.has("endTime")) {
                    experiment.endTime = experimentJson.getLong("endTime")
                }
                if (experimentJson.has("experimentStatus")) {
                    experiment.experimentStatus = experimentJson.getInt("experimentStatus")
                }
                if (experimentJson.has("stageId")) {
                    experiment.stageId = experimentJson.getInt("stageId")
                }
                if (experimentJson.has("splitKey")) {
                    experiment.splitKey = experimentJson.getString("splitKey")
                }
                // versionArgs is replaced only when the key exists. Every value is read with
                // getString, and the LinkedHashMap keeps the order in which keys() returns them.
                if (experimentJson.has("versionArgs")) {
                    val versionArgsJson = experimentJson.getJSONObject("versionArgs")
                    val versionArgsJsonObj: JSONObject = versionArgsJson
                    val versionArgs: MutableMap<String, String> = LinkedHashMap()
                    if (versionArgsJsonObj != null) {
                        val keys: Iterator<String> = versionArgsJsonObj.keys()
                        if (keys != null) {
                            while (keys.hasNext()) {
                                val argJsonKey = keys.next()
                                val argJsonValue: String = versionArgsJsonObj.getString(argJsonKey)
                                versionArgs[argJsonKey] = argJsonValue
                            }
                        }

                    }
                    experiment.versionArgs = versionArgs
                }
                if (experimentJson.has("cacheExpireTime")) {
                    experiment.expireAt = experimentJson.getString("cacheExpireTime")
                }
                if (experimentJson.has("ubtResultType")) {
                    experiment.ubtResultType = experimentJson.getString("ubtResultType")
                }
                if (experimentJson.has("endAppVersion")) {
                    experiment.endAppVersion = experimentJson.getString("endAppVersion")
                }
                if (experimentJson.has("splitKeyType")) {
                    experiment.splitKeyType = experimentJson.getString("splitKeyType")
                }
                if (experimentJson.has("isMetrics")) {
                    experiment.isMetrics = experimentJson.getBoolean("isMetrics")
                }
                if (experimentJson.has("isSync")) {
                    experiment.isSync = experimentJson.getBoolean("isSync")
                }
                map[key] = experiment
            }

            val configVersionMap = ConcurrentHashMap<String, String>()
            val iter = configVersionMapJson.keys()
            while (iter.hasNext()) {
                val key = iter.next()
                // optString is used here instead of getString, so one odd value cannot abort the
                // load at this step.
                val value = configVersionMapJson.optString(key)
                configVersionMap[key] = value
            }

            // When both maps are empty the result is null, the same as no data. For example,
            // {"dataMap":{}} with no config section loads as null.
            if (map.isEmpty() && configVersionMap.isEmpty()) {
                return null
            }

            // The result always holds both keys, even when one map is empty, so the casts in
            // ExperimentStorage.loadFromFile find a map under each.
            val result = ConcurrentHashMap<String, Any>()
            result[DATA_MAP_KEY] = map
            result[CONFIG_VERSION_MAP_KEY] = configVersionMap
            return result
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
