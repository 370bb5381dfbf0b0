/*
 * Forwards the captured frame, null included, to the fragment's snapshotSendMsg.
 */
package com.hello.pet.livefeed.fragment.block

import android.graphics.Bitmap

internal class SnapshotCallback(
    private val fragment: PetLiveBlockFragment
) : (Bitmap?) -> Unit {
    override fun invoke(it: Bitmap?) {
        fragment.snapshotSendMsg(it)
    }
}
