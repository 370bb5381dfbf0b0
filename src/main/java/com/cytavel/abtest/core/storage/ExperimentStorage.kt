/*
 * Keeps cached experiments and their config versions in two concurrent maps, backed by one JSON
 * file in the app's files directory. Construction reads the app version and deletes the file when
 * the env stored in shared preferences differs from the one given. It then loads the maps from the
 * file through JsonParser. saveExperiments and removeBySplitKeyType change the maps and then write
 * both back through saveToFile, using cacheMap with the DATA_MAP_KEY and CONFIG_VERSION_MAP_KEY
 * layout that JsonParser expects. Every method that changes or reads the maps is synchronized on
 * the instance, and the getters hand out the live maps rather than copies.
 */
package com.cytavel.abtest.core.storage

import android.content.Context
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.utils.AbTestUtils
import com.cytavel.abtest.core.utils.VersionCompareUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

class ExperimentStorage(
    private val context: Context,
    private val env: String
) {

    /**
     * Read once at construction. saveExperiments compares each experiment's endAppVersion against
     * it.
     */
    private var appVersion: String
    private var experimentMap = ConcurrentHashMap<String, Experiment>()
    private var configVersions = ConcurrentHashMap<String, String>()
    /**
     * Holds references to experimentMap and configVersions rather than copies, and is refilled
     * just before each save.
     */
    private var cacheMap = ConcurrentHashMap<String, Any>()

    companion object {
        const val DATA_FILE_NAME = "com.cytavel.abtest.new.data"
        const val DATA_MAP_KEY = "dataMap"
        const val CONFIG_VERSION_MAP_KEY = "configVersionMap"
    }

    /**
     * appVersion has no initializer, so it is set first. The env check runs before loading, so a
     * file written under a different env is deleted instead of loaded.
     */
    init {
        appVersion = AbTestUtils.getAppVersion(context)
        resetIfEnvChanged()
        loadFromFile()
    }

    /**
     * 读取文件内容
     */
    private fun readFileContent(file: File): String? {
        // Returns an empty string when the path is not a regular file and null on an IOException.
        // loadFromFile treats only null as a failure.
        return try {
            if (file.isFile) {
                val fl = FileInputStream(file)
                // The buffer is sized from available() and filled by a single read call.
                val buffer = ByteArray(fl.available())
                fl.read(buffer)
                fl.close()
                String(buffer)
            } else {
                ""
            }
        } catch (e: IOException) {
            null
        }
    }

    /**
     * 将<实验id-实验结果>/<实验id-实验全局参数>的map存入文件
     */
    @Synchronized
    private fun saveToFile(map: ConcurrentHashMap<String, Any>): Boolean {
        return try {
            // The new content goes to a temp file first. The data file is deleted only after that
            // write finishes, and then the temp file is renamed into its place. The method returns
            // false if any step throws and true otherwise, without checking the result of
            // renameTo.
            val tmpFile = getTempFile()
            if (tmpFile.exists()) {
                tmpFile.delete()
            }
            // When JsonParser.toJson fails it returns an empty string, and that empty content is
            // still written and renamed over the data file.
            val content = JsonParser.toJson(map)
            FileOutputStream(tmpFile).use { fileOutputStream ->
                fileOutputStream.write(content.toByteArray())
            }
            val originalFile = getDataFile()
            if (originalFile.exists()) {
                originalFile.delete()
            }
            tmpFile.renameTo(originalFile)
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun getTempFile(): File {
        return File(context.filesDir, "$DATA_FILE_NAME.tmp")
    }

    private fun getDataFile(): File {
        return File(context.filesDir, DATA_FILE_NAME)
    }

    /**
     * 当env变化时，删除旧文件
     */
    @Synchronized
    private fun resetIfEnvChanged() {
        val dataFile = getDataFile()
        val env =
            context.getSharedPreferences("cytaVelAbtestSP", Context.MODE_PRIVATE).getString(
                "env",
                ""
            )
        // When the saved env differs from this one, the old data file is removed and this env is
        // saved in its place.
        if (env != this.env) {
            if (dataFile.exists()) {
                dataFile.delete()
            }
            val editor = context.getSharedPreferences(
                "cytaVelAbtestSP",
                Context.MODE_PRIVATE
            ).edit()
            editor.putString("env", this.env)
            editor.apply()
        }
        // A newly created file is empty, and JsonParser.fromJson turns empty text into null, so
        // loading leaves both maps empty. An IOException from createNewFile is not caught here and
        // leaves the constructor.
        if (!dataFile.exists()) {
            dataFile.createNewFile()
        }
    }

    /**
     * 从文件中获取实验结果，初始化
     */
    @Synchronized
    private fun loadFromFile() {
        try {
            val dataFile = getDataFile()
            if (!dataFile.exists()) {
                return
            }
            val content = readFileContent(dataFile)
            if (content != null) {
                val dataMap = JsonParser.fromJson(content)
                if (dataMap != null) {
                    // These casts match the two ConcurrentHashMaps that JsonParser.fromJson stores
                    // under these keys. When fromJson returns null, both maps keep their initial
                    // empty values.
                    experimentMap = dataMap[DATA_MAP_KEY] as ConcurrentHashMap<String, Experiment>
                    configVersions =
                        dataMap[CONFIG_VERSION_MAP_KEY] as ConcurrentHashMap<String, String>
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 删除指定splitKeyType的实验
     * 只删除splitKeyType不为空的实验
     */
    @Synchronized
    fun removeBySplitKeyType(splitKeyType: String) {
        try {
            val iterator = experimentMap.iterator()
            while (iterator.hasNext()) {
                val (_, experiment) = iterator.next()
                // An experiment whose splitKeyType is null or empty is never removed, whatever the
                // argument is. Each removed experiment also loses its config version entry.
                if (!experiment.splitKeyType.isNullOrEmpty() && experiment.splitKeyType == splitKeyType) {
                    configVersions.remove(experiment.experimentId) //删除配置版本
                    iterator.remove() //删除实验
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The save runs even if the loop threw, so it writes whatever removals were already done.
        cacheMap.clear()
        cacheMap[DATA_MAP_KEY] = experimentMap
        cacheMap[CONFIG_VERSION_MAP_KEY] = configVersions
        saveToFile(cacheMap)
    }

    /**
     * 保存实验
     */
    @Synchronized
    fun saveExperiments(list: ArrayList<Experiment>) {
        // All experiments in one call get the same localCacheTime. An incoming experiment replaces
        // any stored one with the same experimentId.
        val currentTime = System.currentTimeMillis()
        for (experiment in list) {
            experiment.localCacheTime = currentTime
            experiment.initExpireAt() //初始化实验过期时间
            experimentMap[experiment.experimentId] = experiment
        }
        // 过滤掉当前版本大于实验结束版本的实验
        try {
            // This pass covers every stored experiment, not just the incoming ones.
            val iterator = experimentMap.iterator()
            while (iterator.hasNext()) {
                val (_, experiment) = iterator.next()
                // Only experiments with a non-blank endAppVersion are checked. Such an experiment
                // is dropped along with its config version when compareVersion of appVersion
                // against its endAppVersion is positive; otherwise its config version is
                // refreshed. Experiments without endAppVersion stay in place, and their config
                // version entry is not updated here.
                if (!experiment.endAppVersion.isNullOrBlank()) {
                    if (VersionCompareUtil.compareVersion(appVersion, experiment.endAppVersion) > 0) {
                        iterator.remove()
                        configVersions.remove(experiment.experimentId)
                    } else {
                        configVersions[experiment.experimentId] = experiment.configVersion
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        cacheMap.clear()
        cacheMap[DATA_MAP_KEY] = experimentMap
        cacheMap[CONFIG_VERSION_MAP_KEY] = configVersions
        saveToFile(cacheMap)
    }

    /**
     * Checks only whether the file exists on disk and does not read the maps.
     */
    fun hasDataFile(): Boolean {
        return getDataFile().exists()
    }

    @Synchronized
    fun getExperimentMap(): Map<String, Experiment> = experimentMap

    @Synchronized
    fun getConfigVersions(): Map<String, String> {
        // The map is rebuilt from experimentMap only when it is empty. A non-empty map is returned
        // as it is, even if experimentMap holds experiments that have no entry in it.
        if (configVersions.isNotEmpty()) {
            return configVersions
        }
        if (experimentMap.isNotEmpty()) {
            try {
                for (entry in experimentMap)
                    configVersions[entry.value.experimentId] =
                        entry.value.configVersion
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        return configVersions
    }

}
