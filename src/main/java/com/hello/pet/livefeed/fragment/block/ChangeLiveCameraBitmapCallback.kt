/*
 * Handles the bitmap returned when the live stream is switched: keeps it as the fragment's last
 * frame, shows the loading view, then restarts playback on the new link.
 */
package com.hello.pet.livefeed.fragment.block

import android.graphics.Bitmap
import android.view.View
import com.cytavel.publicbundle.logger.Logger

internal class ChangeLiveCameraBitmapCallback(
    private val fragment: PetLiveBlockFragment,
    private val streamLink: String
) : (Bitmap?) -> Unit {
    override fun invoke(bmp: Bitmap?) {
        fragment.apply {
            lastFrameBitmap = bmp
            ivLiveLoading?.visibility = View.VISIBLE
            // Playback starts 100 ms later, posted through the placeholder view; if that view is
            // null, playback is never started here.
            placeImageView?.postDelayed({ startLivePlay(streamLink) }, 100)
            Logger.log("直播信息", "切换流结果-" + fetchCurrentBlockData()?.catHouseName + "---" + streamLink)
        }
    }

    private fun PetLiveBlockFragment.startLivePlay(streamLink: String) {
        hasBuryLiveUbt = false
        petUbtLiveInfo.liveStartTime = System.currentTimeMillis()
        petUbtLiveInfo.playStartTime = System.currentTimeMillis()
        playerControl?.startPlay(streamLink)
    }
}
