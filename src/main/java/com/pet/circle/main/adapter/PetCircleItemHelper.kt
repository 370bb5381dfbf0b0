/*
 * Maps an adapter item type to its layout and matching holder: 0 is video, 3 is head, and any
 * other value is image. Both methods must use the same mapping so each holder finds the views it
 * looks up.
 */
package com.pet.circle.main.adapter

import android.view.View
import com.hello.pet.R

object PetCircleItemHelper {
    // Item types: 0 = video, 3 = head, anything else = image
    fun getLayoutRes(type: Int): Int {
        when (type) {
            0 -> return R.layout.pet_circle_item_type_video
            3 -> return R.layout.pet_circle_item_type_head
        }
        return R.layout.pet_circle_item_type_image
    }

    fun createViewHolder(type: Int, view: View): PetCircleViewHolder {
        when (type) {
            0 -> return PetCircleVideoViewHolder(view)
            3 -> return PetCircleHeadViewHolder(view)
        }
        return PetCircleImageViewHolder(view)
    }
}
