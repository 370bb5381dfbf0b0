/*
 * Keeps at most ten players keyed by string, since LruCache counts each entry as one. A player
 * that leaves the cache by eviction, removal or replacement is stopped and released in
 * entryRemoved.
 */
package com.pet.circle.main.utils

import android.util.LruCache
import com.google.android.exoplayer2.Player

object ExoPlayerCache : LruCache<String, Player>(10) {

    fun releaseAll() {
        // Iterating a snapshot copy lets entries be removed inside the loop, and the try block
        // stops one failing release from skipping the rest.
        snapshot().apply {
            forEach {
                try {
                    val key = it.key
                    removePlayer(key)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun removePlayer(key: String?) {
        key ?: return
        val remove = remove(key)
        remove?.release()
    }

    override fun entryRemoved(evicted: Boolean, key: String?, oldValue: Player?, newValue: Player?) {
        super.entryRemoved(evicted, key, oldValue, newValue)
        oldValue?.stop()
        oldValue?.release()
    }
}
