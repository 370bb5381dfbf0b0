/*
 * Holds one shared map from alert keys such as feed_alert to URLs, filled once in the background
 * and read by the WuKong alert constructors. init stores the Application and starts a thread that
 * reads the bundled hellopet/feed_alert.config asset as a JSON object of string pairs. That thread
 * copies each pair into preloadUrls under a lock on the instance, then passes the URL list to
 * MagicCube.a.a. getPreloadUrl reads under the same lock, so it returns null for a key the thread
 * has not stored.
 */
package com.hello.pet.support.alert

import android.app.Activity
import android.app.Application
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.magiccube.loader.insert.IWKInsert
import com.cytavel.magiccube.loader.insert.IWKInsertLoader
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.publicbundle.logger.Logger
import java.lang.ref.WeakReference

class PetAlertPreload {
    val tag = "AlertPreload"

    companion object {
        const val feedAlertKey = "feed_alert"
        const val feedingAlertKey = "feeding_alert"
        const val feedSuccAlertKey = "feed_succ_alert"
        const val achivementAlertKey = "achivement_alert" //成就品
        const val liveFeedPayKey = "live_feed_pay"  //猫币充值
        const val liveFeedShareKey = "live_feed_share"
        const val livePhotoShareKey   = "live_photo_share"

        const val userFeedbackKey = "user_feedback"

        /**
         * Created eagerly with the class, so every getInstance call shares the one map and
         * Application.
         */
        private val instance = PetAlertPreload()
        fun getInstance(): PetAlertPreload {
            return instance
        }
    }

    var application: Application? = null
    var insertLoader: IWKInsertLoader? = null
    var insert: IWKInsert? = null
    var activityRef: WeakReference<Activity>? = null
    var preloadUrls: HashMap<String, String> = HashMap()

    fun getPreloadUrl(key: String): String? {
        return synchronized(this) { preloadUrls.get(key) }
    }


    fun init(application: Application?) {
        // Only the first call with a non-null Application starts the thread; a call with null
        // leaves the field null, so a later call can still start it.
        if (this.application != null) {
            return
        }

        this.application = application
        Thread {
            preloadAlertConfig(this)
        }.start()
    }

    private fun preloadAlertConfig(preload: PetAlertPreload) {
        try {
            val config = readAlertConfig()
            if (config != null) {
                val json = JSONObject.parseObject(config)
                val urls: MutableList<String> = ArrayList()

                for (entry in json.entries) {
                    // A value that is not a string throws here, and the catch below silently ends
                    // the loop, keeping pairs already stored and skipping the MagicCube.a.a call.
                    val url = entry.value as String
                    urls.add(url)
                    synchronized(preload) { preload.preloadUrls[entry.key] = url }
                    Logger.b(preload.tag, "preload url = ${entry.value}")
                }
                MagicCube.a.a(urls)
            }
        } catch (e: Exception) {
        }
    }

    private fun readAlertConfig(): String? {
        application?.let {
            var weiXinConfig = ""
            try {
                val client = ConfigCenterManager.c.c()
                val bundle = client.b("live")
                weiXinConfig = bundle.a("pet_wukong_links", "")
                if (!weiXinConfig.isNullOrEmpty()) {
                    Log.d(tag, "wukong config from cloud")
                }

                // On success the returned text comes from this asset, read into one buffer sized
                // by available() and decoded as UTF-8; an exception anywhere in the try, including
                // the config-center calls above, gives null.
                var `is` = it.assets.open("hellopet/feed_alert.config")
                var available = `is`.available()
                var buffer = ByteArray(available)
                `is`.read(buffer)
                `is`.close()
                Log.d(tag, "wukong config from local")

                return String(buffer, Charsets.UTF_8)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return null
    }

}
