/*
 * Writes info-level Android log lines under the "RewardAd" tag.
 */
package com.cytavel.rewardad.ext

import android.util.Log

fun LogI(msg: String) {
    Log.i("RewardAd", msg)
}
