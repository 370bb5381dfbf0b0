/*
 * Reads an A/B test result after AbTestTask has run and stores whether startup optimization is
 * switched on. It also offers static accessors for a set of startup flags kept in the
 * "startup_opt" preferences. run writes only KEY_STARTUP_OPTIMIZE_ON; the other flags are written
 * through the companion setters or reached through the exposed key names. Each isX getter here
 * defaults to false when its key was never written.
 */
package com.cytavel.atlas.application.task.taskHub

import android.content.Context
import android.util.Log

import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.atlas.application.task.AbTestTask
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.startup.task.Task

import java.util.Collections

class StartupOptGrayTask(private val context: Context) : Task() {

    /**
     * The keys are private, and other code reaches them only through the get...Key functions, so
     * changing a constant's value changes which stored preference every reader uses.
     */
    companion object {
        private const val KEY_STARTUP_OPTIMIZE_ON = "app_startup_optimize_v2_on"
        private const val KEY_SPIT_MODULE_INIT_TASK = "app_startup_optimize_split_module_task"
        private const val KEY_ANNOTATION_SERVICE_LOADER_ON = "app_load_annotation_with_service_load"
        private const val KEY_616_OPT_ON_ = "app_startup_optimize_eco_network_on"
        private const val KEY_670_OPT_ON = "app_startup_optimize_670_on"
        private const val KEY_680_OPT_ON = "app_startup_optimize_680_on"
        private const val KEY_HOME_PRELOAD_ON = "app_home_preload_on"
        private const val KEY_OAID_CACHE_ON = "app_oaid_cache_enable"
        private const val KEY_ENVIRONMENT_OPT_ON = "app_environment_opt_on"

        fun getAnnotationServiceLoaderOnKey(): String = KEY_ANNOTATION_SERVICE_LOADER_ON

        fun getEnvironmentOptOnKey(): String = KEY_ENVIRONMENT_OPT_ON

        fun getHomePreloadOnKey(): String = KEY_HOME_PRELOAD_ON

        fun getOaidCacheOnKey(): String = KEY_OAID_CACHE_ON

        fun getStartupOptimizeOnKey(): String = KEY_STARTUP_OPTIMIZE_ON

        fun getSplitModuleInitTaskKey(): String = KEY_SPIT_MODULE_INIT_TASK

        fun get616OptOnKey(): String = KEY_616_OPT_ON_

        fun getStartupOptimize670OnKey(): String = KEY_670_OPT_ON

        fun getStartupOptimize680OnKey(): String = KEY_680_OPT_ON

        fun isEnvironmentOptOn(context: Context): Boolean {
            return getStartupPrefs(context).getBoolean(getEnvironmentOptOnKey(), false)
        }

        fun setEnvironmentOptOn(context: Context, isOn: Boolean) {
            getStartupPrefs(context).putBoolean(getEnvironmentOptOnKey(), isOn)
        }

        fun isHomePreloadOn(context: Context): Boolean {
            return getStartupPrefs(context).getBoolean(getHomePreloadOnKey(), false)
        }

        fun setHomePreloadOn(context: Context, isOn: Boolean) {
            getStartupPrefs(context).putBoolean(getHomePreloadOnKey(), isOn)
        }

        fun isOaidCacheOn(context: Context): Boolean {
            return getStartupPrefs(context).getBoolean(getOaidCacheOnKey(), false)
        }

        fun setOaidCacheOn(context: Context, isOn: Boolean) {
            getStartupPrefs(context).putBoolean(getOaidCacheOnKey(), isOn)
        }

        fun set616OptOn(context: Context, isOn: Boolean) {
            getStartupPrefs(context).putBoolean(get616OptOnKey(), isOn)
        }

        /**
         * Every accessor goes through this method, so all flags share the "startup_opt" store.
         * Renaming it would make the isX getters return false until the flags are written again.
         */
        fun getStartupPrefs(context: Context): SPHandle {
            return SPHandle.newInstance(context, "startup_opt")
        }
    }


    override fun dependsOn(): MutableList<Class<out Task>> {
        return Collections.singletonList(AbTestTask::class.java)
    }

    override fun run() {
        try {
            val test: AbTestResult? = CytaVelAbTest.getInstance()
                .getAbTestResult(context, "202111261248429940", "202111261248434433")
            // A null result writes nothing and leaves any value stored earlier untouched.
            if (test != null) {
                // The switch is on only when the assigned version id equals this one version; any
                // other version stores false.
                val isOn = "202111261248435216" == test.versionId
                Log.d(
                    "simply", "启动优化灰度开关:$isOn"
                )
                getStartupPrefs(mContext).putBoolean(KEY_STARTUP_OPTIMIZE_ON, isOn)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
}
