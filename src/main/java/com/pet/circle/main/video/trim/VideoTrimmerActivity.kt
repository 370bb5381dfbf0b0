/*
 * startForResult puts the source path in the intent. onCreate finishes at once without one;
 * otherwise it prepares an ExoPlayer on that path and attaches it to the player view. Cancel
 * finishes without setting a result. The finish button pauses playback and runs
 * VideoCompressHelper, whose callbacks write progress into the status text and, on success, return
 * RESULT_OK with the new file's path. The player lives from onCreate until onDestroy releases it.
 */
package com.pet.circle.main.video.trim

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.pet.circle.main.utils.VideoCompressHelper

/**
 * Shows the chosen video and, on confirm, compresses it for upload; the compressed file's path
 * goes back to the caller as "video-Compress-file-path" (request code 1).
 */
class VideoTrimmerActivity : AppCompatActivity() {

    private var player: SimpleExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_trimmer_activity)
        val path = intent.getStringExtra(KEY_VIDEO_PATH)
        if (path.isNullOrEmpty()) {
            finish()
            return
        }
        player = SimpleExoPlayer.Builder(this).build().apply {
            setMediaItem(MediaItem.fromUri(path))
            prepare()
        }
        findViewById<PlayerView>(R.id.playerView).player = player
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { finish() }
        val status = findViewById<TextView>(R.id.tvStatus)
        findViewById<TextView>(R.id.tvFinish).setOnClickListener { button ->
            button.isEnabled = false
            player?.pause()
            VideoCompressHelper(this, path, object : VideoCompressHelper.VideoCompressCallback {
                override fun onStart() {
                    status.text = getString(R.string.video_trimmer_compressing, 0)
                }

                override fun onProgress(currentPosition: Int, totalDuration: Int) {
                    // Integer percent: position 30 of a total 120 shows 25.
                    status.text = getString(R.string.video_trimmer_compressing, currentPosition * 100 / totalDuration)
                }

                override fun onSuccess(videoUrl: String) {
                    setResult(Activity.RESULT_OK, Intent().putExtra(KEY_RESULT_PATH, videoUrl))
                    finish()
                }

                override fun onFailure(result: String) {
                    status.text = result
                    button.isEnabled = true
                }
            }).start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null-safe because onCreate may finish before a player is made.
        player?.release()
    }

    companion object {
        private const val KEY_VIDEO_PATH = "video_path"
        private const val KEY_RESULT_PATH = "video-Compress-file-path"
        /**
         * Callers match this in onActivityResult.
         */
        const val REQUEST_CODE = 1

        fun startForResult(activity: Activity, videoPath: String?) {
            activity.startActivityForResult(
                Intent(activity, VideoTrimmerActivity::class.java).putExtra(KEY_VIDEO_PATH, videoPath),
                REQUEST_CODE
            )
        }
    }
}
