/*
 * Binds an image feed record into its item view: the cat house label, the text content, and one of
 * three image layouts chosen by picture count. An empty list hides both image areas, one picture
 * fills a single large cropped image, and any other count, including a null list, uses a grid of
 * up to nine cells. Every image tap opens the preview at that picture's index with the whole list.
 * Long-press on the content copies it to the clipboard; that listener is set on both the
 * early-return path and the normal path.
 */
package com.pet.circle.main.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hello.pet.R
import com.hello.pet.support.utils.PetOssUtils
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.utils.PetCircleImageCrop
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.utils.setOnSafeClickListener
import com.pet.circle.main.view.RoundImageView

class PetCircleImageViewHolder(itemView: View) : PetCircleViewHolder(itemView) {
    override fun bind(
        position: Int,
        entity: PetCircleFeedListRecord,
        listener: PetCircleUIListener,
        payloads: MutableList<Any>
    ) {
        super.bind(position, entity, listener, payloads)
        // The label shows only when both name and id are present. A name without an id hides it.
        if (entity.catHouseName != null && entity.catHouseId != null) {
            itemView.findViewById<TextView>(R.id.tvCatHouseName).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvCatHouseName).text = entity.catHouseName
        } else {
            itemView.findViewById<TextView>(R.id.tvCatHouseName).visibility = View.GONE
        }
        // The click listener is set even when the label is hidden. A tap does nothing if the
        // record has no cat house id.
        itemView.findViewById<TextView>(R.id.tvCatHouseName).setOnSafeClickListener {
            val catHouseId = entity.catHouseId ?: return@setOnSafeClickListener
            PetCircleUIHelper.openCatHouseSecondFlow(itemView.context, catHouseId)
        }
        // TextUtils.isEmpty is true for both null and "", so either one hides the content view.
        if (!TextUtils.isEmpty(entity.content)) {
            itemView.findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvContent).text = entity.content
        } else {
            itemView.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
        }

        // An empty list hides both image areas and sets the long-press copy listener before
        // returning. A null list takes the grid branch with all nine cells hidden.
        if (entity.picture?.isEmpty() == true) {
            itemView.findViewById<RoundImageView>(R.id.imageSingleBig).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.layoutMultiImage).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvContent).setOnLongClickListener {
                PetCircleUtils.copyToClipboard(itemView.context, entity.content.toString())
                return@setOnLongClickListener false
            }
            return
        } else if (entity.picture?.size == 1) {
            itemView.findViewById<RoundImageView>(R.id.imageSingleBig).visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.layoutMultiImage).visibility = View.GONE
            itemView.findViewById<RoundImageView>(R.id.imageSingleBig).setOnSafeClickListener {
                PetCircleUIHelper.openPreviewImages(
                    itemView.context, 0, entity.picture!!
                )
            }
            // A missing url falls back to an empty string before it is passed to buildImageUrl.
            val url = entity.picture?.get(0)?.url ?: ""
            // The single image is decoded as a bitmap and shaped by PetCircleImageCrop. It caches
            // only the source on disk, unlike the grid cells, which use centerCrop and
            // DiskCacheStrategy.ALL.
            Glide.with(itemView.context)
                .load(PetOssUtils.buildImageUrl(url, 300, 0))
                .asBitmap()
                .transform(PetCircleImageCrop(itemView.context))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.pet_circle_pic_placeholder_icon)
                .into(itemView.findViewById(R.id.imageSingleBig) as ImageView)
        } else {
            // This branch covers two or more pictures and also a null list.
            itemView.findViewById<RoundImageView>(R.id.imageSingleBig).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.layoutMultiImage).visibility = View.VISIBLE
            val imageViews = arrayOf(
                itemView.findViewById<RoundImageView>(R.id.imageItem1),
                itemView.findViewById<RoundImageView>(R.id.imageItem2),
                itemView.findViewById<RoundImageView>(R.id.imageItem3),
                itemView.findViewById<RoundImageView>(R.id.imageItem4),
                itemView.findViewById<RoundImageView>(R.id.imageItem5),
                itemView.findViewById<RoundImageView>(R.id.imageItem6),
                itemView.findViewById<RoundImageView>(R.id.imageItem7),
                itemView.findViewById<RoundImageView>(R.id.imageItem8),
                itemView.findViewById<RoundImageView>(R.id.imageItem9)
            )
            // All nine cells are hidden first because a recycled holder keeps the visibility from
            // its previous bind. For example, after a record with 5 pictures, a record with 2 must
            // hide cells 3 to 5 again.
            for (i in 0..8) {
                imageViews[i].visibility = View.GONE
            }
            // Pictures beyond the ninth are skipped by the index guard. With 12 pictures, only
            // indices 0 to 8 are shown.
            entity.picture?.forEachIndexed { index, it ->
                if (index < imageViews.size) {
                    imageViews[index].visibility = View.VISIBLE
                    // Each lambda captures its own index, so tapping the third cell opens the
                    // preview at index 2.
                    imageViews[index].setOnSafeClickListener {
                        PetCircleUIHelper.openPreviewImages(
                            itemView.context, index, entity.picture!!
                        )
                    }
                    val url = it.url ?: ""
                    Glide.with(itemView.context)
                        .load(PetOssUtils.buildImageUrl(url, 300, 300))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.pet_circle_pic_placeholder_icon)
                        .into(imageViews[index])
                }
            }
        }
        // Returning false leaves the long press unconsumed.
        itemView.findViewById<TextView>(R.id.tvContent).setOnLongClickListener {
            PetCircleUtils.copyToClipboard(itemView.context, entity.content.toString())
            return@setOnLongClickListener false
        }

    }
}
