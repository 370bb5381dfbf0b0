/*
 * Auto-plays the video card that is most visible once the list stops scrolling. When scrolling
 * goes idle it scans the visible rows of a LinearLayoutManager list and picks the video holder
 * with the largest visible fraction of at least 0.6. It starts that holder unless the holder is
 * already playing at the same position. If no holder qualifies, the holder class's shared player
 * is paused and rewound. The only state kept between calls is the last started position.
 */
package com.pet.circle.main

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pet.circle.main.adapter.PetCircleVideoViewHolder

class PetCircleScrollListener : RecyclerView.OnScrollListener() {
    /**
     * Adapter position last passed to startPlayback. It is -1 until the first start, and this
     * class never sets it back to -1.
     */
    private var lastPlayedPosition = -1

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            playMostVisibleVideo(recyclerView);
        }
    }

    fun playMostVisibleVideo(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()

        var bestView: PetCircleVideoViewHolder? = null
        var bestRatio = Double.MIN_VALUE
        var bestPosition = -1

        // Scanning bottom-up with a strict greater-than sends ties to the lower row: if rows 3 and
        // 4 are both fully visible, row 4 wins. A holder at 0.55 is skipped even when it is the
        // only one.
        for (i in lastVisible downTo firstVisible) {
            val holder = recyclerView.findViewHolderForAdapterPosition(i)
            if (holder is PetCircleVideoViewHolder) {
                val ratio = holder.getVisibleFraction()
                if (ratio >= 0.6f && ratio > bestRatio) {  // 60% 以上可见才算
                    bestRatio = ratio
                    bestView = holder
                    bestPosition = i
                }
            }
        }

        if (bestView != null) {
            if (lastPlayedPosition != bestPosition || !bestView.isPlaying()) {
                lastPlayedPosition = bestPosition
                bestView.startPlayback()
            }
        } else if (lastPlayedPosition != -1) {
            PetCircleVideoViewHolder.getSharedPlayer()?.pause()
            PetCircleVideoViewHolder.getSharedPlayer()?.seekTo(0)
        }
    }
}
