/*
 * Binds a video feed record. It sizes the video frame by orientation and reuses or creates a
 * player cached under a key built from position and url. A snapshot image covers the player until
 * playback leaves the idle state. A companion-level shared player records the one currently
 * playing: startPlayback pauses and rewinds that player before taking its place, and release stops
 * this holder's player and clears the shared slot. Mute state is global through
 * PetCircleUIHelper.getEnabledFlag, where true means volume 0.
 */
package com.pet.circle.main.adapter

import android.content.res.Resources
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.utils.ExoPlayerCache
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.utils.setOnSafeClickListener

class PetCircleVideoViewHolder(itemView: View) : PetCircleViewHolder(itemView), Player.Listener {
    private var videoKey = ""
    private var player: Player? = null

    companion object {
        /**
         * Shared by every video holder, so at most one player is recorded as playing at a time.
         */
        private var sharedPlayer: Player? = null
        fun getSharedPlayer(): Player? {
            return sharedPlayer
        }

        private fun setSharedPlayer(player: Player?) {
            sharedPlayer = player
        }

        /**
         * The previous shared player is paused and rewound even when it is the same instance being
         * set. startPlayback then rewinds and plays it anyway.
         */
        private fun replaceSharedPlayer(player: Player?) {
            val sharePlayer = getSharedPlayer()
            sharePlayer?.pause()
            sharePlayer?.seekTo(0)
            setSharedPlayer(player)
        }
    }

    private fun buildCacheKey(videoUrl: String): String {
        // Combines this holder's position property with the url, so the same url at two positions
        // gets separate cached players.
        return "${position}_$videoUrl"
    }

    /**
     * Besides stopping this player, replaceSharedPlayer pauses and rewinds whichever player is
     * currently shared.
     */
    fun release() {
        player?.stop()
        replaceSharedPlayer(null)
    }

    override fun bind(
        position: Int,
        entity: PetCircleFeedListRecord,
        listener: PetCircleUIListener,
        payloads: MutableList<Any>
    ) {
        super.bind(position, entity, listener, payloads)
        // A bind with payloads runs only super.bind and skips all the setup below.
        if (payloads.isEmpty()) {
            // Returns before touching any view when the first video has no url.
            val url = entity.videos?.get(0)?.url ?: return
            //说说内容
            if (!TextUtils.isEmpty(entity.content)) {
                itemView.findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvContent).text = entity.content
            } else {
                itemView.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
            }
            // 猫舍信息
            if (entity.catHouseName != null && entity.catHouseId != null) {
                itemView.findViewById<TextView>(R.id.tvCatHouseName).setVisibility(View.VISIBLE)
                itemView.findViewById<TextView>(R.id.tvCatHouseName).setText(entity.catHouseName)
            } else {
                itemView.findViewById<TextView>(R.id.tvCatHouseName).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.tvCatHouseName).setOnClickListener {
                val catHouseId = entity.catHouseId ?: return@setOnClickListener
                PetCircleUIHelper.openCatHouseSecondFlow(itemView.context, catHouseId)
            }

            // The frame is 190dp wide and width*4/3 tall, swapped when not vertical. If dpToPx
            // gives 570, the height is 760: a vertical video gets 570x760, and any other
            // orientation gets 760x570.
            val vertical = entity.videos?.get(0)?.orientation == "vertical"
            val width = (dpToPx(itemView.context, 190.0))
            val height = (width * 4 / 3.0).toInt()
            val videoWidth = if (vertical) width else height
            val videoHeight = if (vertical) height else width
            itemView.findViewById<RelativeLayout>(R.id.layoutVideo).layoutParams =
                FrameLayout.LayoutParams(videoWidth, videoHeight)
            // Detaches from the previously bound player so this holder stops reacting to its state
            // after recycling.
            player?.removeListener(this)
            videoKey = buildCacheKey(url)
            // The `as?` cast yields null for a missing or non-Player entry, which leads to
            // building a fresh player.
            player = ExoPlayerCache.get(videoKey) as? Player
            if (player == null) {
                player = SimpleExoPlayer.Builder(itemView.context).build()
                val mediaItem = MediaItem.fromUri(url)
                player?.setMediaItem(mediaItem)
                // Stored under the key so a later bind of the same position and url reuses this
                // player.
                player?.let { ExoPlayerCache.put(videoKey, it) }
            }
            itemView.findViewById<PlayerView>(R.id.playerView).player = player
            // The player is prepared without auto-start; playback begins only through
            // startPlayback.
            player?.playWhenReady = false
            player?.volume = if (PetCircleUIHelper.getEnabledFlag().get()) 0f else 1f
            player?.prepare()
            // The placeholder is shown on every bind and hidden by onPlaybackStateChanged once the
            // state is no longer idle.
            itemView.findViewById<ImageView>(R.id.imageVideoPlaceHolder).visibility = View.VISIBLE
            Glide.with(itemView.context)
                .load(url + "?x-oss-process=video/snapshot,t_1000,f_jpg,w_$videoWidth,h_$videoHeight,ar_auto")
                .asBitmap()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(itemView.findViewById<ImageView>(R.id.imageVideoPlaceHolder))
            player?.addListener(this)
            itemView.findViewById<RelativeLayout>(R.id.layoutPlayerController)
                .setOnSafeClickListener {
                    // A tap on the controller area forwards the bound position and url to the
                    // listener.
                    listener.onItemUpdated(position, url)
                }
            // The icon is selected when sound is on, that is, when the flag is false.
            itemView.findViewById<ImageView>(R.id.imageVolume).isSelected =
                !PetCircleUIHelper.getEnabledFlag().get()
            itemView.findViewById<ImageView>(R.id.imageVolume).setOnSafeClickListener {
                // The flag is always set to the opposite of the new selection, and the volume is
                // then recomputed from it.
                it.isSelected = !it.isSelected
                PetCircleUIHelper.getEnabledFlag().set(!it.isSelected)
                player?.volume = if (PetCircleUIHelper.getEnabledFlag().get()) 0f else 1f
            }
            itemView.findViewById<TextView>(R.id.tvContent).setOnLongClickListener {
                PetCircleUtils.copyToClipboard(
                    itemView.context, itemView.findViewById<TextView>(R.id.tvContent).text.toString()
                )
                return@setOnLongClickListener false
            }
        }

    }

    /**
     * Measures the share of the player that lies between a 55dp top bar and the screen bottom,
     * capped at 1.0. With a 165px bar, a 760px player and a 2000px screen, a top of 100 gives
     * (100+760-165)/760 ≈ 0.91. A top of 1500 gives (2000-165-1500)/760 ≈ 0.44. A top of 500 gives
     * 1335/760, capped to 1.0. Any exception returns 0.0.
     */
    fun getVisibleFraction(): Double {
        return try {
            val location = IntArray(2)
            itemView.findViewById<PlayerView>(R.id.playerView).getLocationOnScreen(location)
            val screenHeight = Resources.getSystem().displayMetrics.heightPixels
            val topTabbarHeight = dpToPx(itemView.context, 55.0)
            val videoHeight = itemView.findViewById<PlayerView>(R.id.playerView).height
            val top = location[1]
            var visibleVideoHeight = if (top - topTabbarHeight < 0) {
                (top + videoHeight - topTabbarHeight).toDouble()
            } else {
                (screenHeight - topTabbarHeight - top).toDouble()
            }
            return minOf(visibleVideoHeight / videoHeight, 1.0)
        } catch (e: Exception) {
            e.printStackTrace()
            0.0
        }
    }


    /**
     * Order matters here: the old shared player is paused first, then this one is rewound and
     * started.
     */
    fun startPlayback() {
        replaceSharedPlayer(player)
        player?.seekTo(0)
        player?.play()
    }

    fun isPlaying(): Boolean {
        return if (player?.isPlaying == true) {
            true
        } else {
            return false
        }
    }

    /**
     * Only the listener is removed; the player stays in ExoPlayerCache for reuse.
     */
    override fun onDetach() {
        super.onDetach()
        player?.removeListener(this)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Posted to the view's queue. INVISIBLE rather than GONE keeps the placeholder's space in
        // the layout.
        itemView.findViewById<ImageView>(R.id.imageVideoPlaceHolder).post {
            itemView.findViewById<ImageView>(R.id.imageVideoPlaceHolder).visibility =
                if (playbackState == Player.STATE_IDLE) View.VISIBLE else View.INVISIBLE
        }
    }
}
