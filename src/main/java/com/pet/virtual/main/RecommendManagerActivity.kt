/*
 * Builds the recommendation settings screen. Two description lines come from a JSON array read
 * from the config center under "live", or from a bundled asset when that value is empty. A switch
 * mirrors a push flag kept in the "pet" shared preferences. onCreate must run parseRecommendTexts
 * before it fills the TextViews.
 */
package com.pet.virtual.main

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.configcenterclient.ConfigCenterManager
import java.io.IOException

class RecommendManagerActivity : BaseActivity() {
    private var topBar: TopBar? = null
    /**
     * Only parseRecommendTexts fills this list, so calling it a second time would append duplicate
     * entries.
     */
    private var recommendTexts = ArrayList<String>()
    override fun getLayoutId(): Int {
        return R.layout.pat_recommend_setting_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topBar = findViewById(R.id.topBar)
        parseRecommendTexts()
        // This guards against short or failed configs. With three entries only the first two are
        // shown. With one or zero entries the TextViews keep their layout text.
        if (recommendTexts.size >= 2) {
            findViewById<TextView>(R.id.text0).text = recommendTexts[0]
            findViewById<TextView>(R.id.text1).text = recommendTexts[1]
        }
        topBar?.setOnLeftClickListener { finish() }
        val recommendNoticeSwitch = findViewById<SwitchButton>(R.id.recommend_notice_switch)
        recommendNoticeSwitch.setChecked(isPushOpen())
        // Each toggle writes the new state straight back to preferences.
        recommendNoticeSwitch.setOnCheckedChangeListener { buttonView, isChecked -> setPushOpen(isChecked) }
    }

    fun parseRecommendTexts() {
        try {
            // Each array element is stored through toString. A parse or I/O exception is caught
            // and printed, which leaves the list empty.
            val array = JSONObject.parseArray(loadRecommendConfig())
            if (array != null) {
                for (obj in array) {
                    recommendTexts.add(obj.toString())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Throws(IOException::class)
    fun loadRecommendConfig(): String? {
        // A null or empty remote value selects the bundled asset file instead.
        var result =
            ConfigCenterManager.getInstance().getConfig("live").getString("pet_personal_setting_text", "")
        if (result.isNullOrEmpty()) {
            val input = assets.open("pet/persion_rec_text_config.json")
            val buffer = ByteArray(input.available())
            input.read(buffer)
            input.close()
            result = String(buffer)
        }
        return result
    }

    private fun isPushOpen(): Boolean {
        // The default is true, so push counts as open until the user switches it off.
        return getSharedPreferences("pet", Context.MODE_PRIVATE).getBoolean("pet_push_open", true)
    }

    fun setPushOpen(flag: Boolean) {
        val editor = getSharedPreferences("pet", Context.MODE_PRIVATE).edit()
        editor.putBoolean("pet_push_open", flag)
        // commit writes synchronously on the calling thread, which here is the UI thread.
        editor.commit()
    }
}
