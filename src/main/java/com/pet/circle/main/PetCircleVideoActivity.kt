/*
 * Plays a single video URL full screen, taking it from the intent extra written by start. onCreate
 * closes the screen at once when the URL is null or empty. Otherwise it builds an ExoPlayer, binds
 * it to the PlayerView and starts playback once the player is prepared. The player is paused in
 * onPause and released in onDestroy.
 */
package com.pet.circle.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R

class PetCircleVideoActivity: AppCompatActivity() {
    companion object {
        private const val KEY_URL = "key_url"
        fun start(context: Context, url: String) {
            val intent = Intent(context, PetCircleVideoActivity::class.java).apply {
                putExtra(KEY_URL, url)
            }
            context.startActivity(intent)
        }
    }


    private var player: Player? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pet_circle_video_activity)

        val url = intent.getStringExtra(KEY_URL)
        // Finishing here leaves player null, so the null-safe calls in onPause and onDestroy do
        // nothing.
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }

        findViewById<ImageView>(R.id.imageClose).setOnClickListener {
            onBackPressed()
        }


         player = SimpleExoPlayer.Builder(this)
            .build()
        findViewById<PlayerView>(R.id.playerView).player = player

        // 构建媒体项
        val media: MediaItem = MediaItem.fromUri(url!!)
        player?.setMediaItem(media)
        // 准备播放器
        player?.setPlayWhenReady(true)
        // Because setPlayWhenReady(true) comes before prepare, playback begins on its own once the
        // media is ready.
        player?.prepare()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After release the player instance is not used again; the Activity is being torn down.
        player?.release()
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }
}
