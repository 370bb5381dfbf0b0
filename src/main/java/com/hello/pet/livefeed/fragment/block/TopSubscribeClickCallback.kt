/*
 * Click handler for the top subscribe tip; it does nothing with the view.
 */
package com.hello.pet.livefeed.fragment.block

import android.view.View

internal object TopSubscribeClickCallback : (View) -> Unit {
    override fun invoke(it: View) {
    }
}
