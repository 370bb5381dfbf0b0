/*
 * Tracks the offline H5 apps the Nebula container may load. An app counts as available for a
 * version only when the stored version matches and its directory exists. install wipes the app's
 * directory, writes each file inside it, and only then records the version. BifrostPreloadManager
 * calls install, and the container reads versions and paths through the H5AppProvider overrides.
 */
package com.cytavel.bifrost.manager

import android.content.Context
import com.alipay.mobile.nebula.provider.H5AppProvider
import java.io.File

/**
 * The offline H5 apps installed by BifrostPreloadManager: files under files/bifrost/<appId>, the
 * installed version in preferences.
 */
class BifrostAppProvider(private val context: Context) : H5AppProvider {

    private val prefs get() = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun appDir(appId: String): File = File(context.filesDir, "bifrost/$appId")

    override fun getVersion(appId: String?): String? = appId?.let { prefs.getString(it, null) }

    override fun isAvailable(appId: String?, version: String?): Boolean {
        if (appId == null || version == null) return false
        // Both checks are needed: if the version is recorded but the directory is gone, this
        // returns false, so the app is downloaded again.
        return getVersion(appId) == version && appDir(appId).isDirectory
    }

    /**
     * The path is returned whenever any version is recorded; the directory itself is not checked
     * here.
     */
    override fun getInstallPath(appId: String?): String? =
        appId?.takeIf { getVersion(it) != null }?.let { appDir(it).absolutePath }

    /** Replaces the installed files of the app with these (relative path to text). */
    fun install(appId: String, version: String, files: Map<String, String>) {
        val dir = appDir(appId)
        // Deleting first removes files of the earlier version that the new map does not list.
        dir.deleteRecursively()
        files.forEach { (path, content) ->
            val file = File(dir, path)
            // An entry whose path resolves outside the app directory, such as "../other/a.js", is
            // skipped. The added separator stops a sibling directory like bifrost/ab from passing
            // the prefix check for bifrost/a.
            if (!file.canonicalPath.startsWith(dir.canonicalPath + File.separator)) return@forEach
            file.parentFile?.mkdirs()
            file.writeText(content)
        }
        // The version is recorded after all files are written, so isAvailable cannot report an app
        // whose files are still being written.
        prefs.edit().putString(appId, version).apply()
    }

    companion object {
        private const val PREFS = "bifrost_offline_apps"
    }
}
