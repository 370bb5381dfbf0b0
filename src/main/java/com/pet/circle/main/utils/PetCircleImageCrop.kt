/*
 * A Glide BitmapTransformation that scales a bitmap to cover outWidth by outHeight and cuts off
 * the overflow. Landscape sources go to TransformationUtils.centerCrop. Portrait and square
 * sources go to centerCropBitmap, which draws into the pooled bitmap when one is available.
 * transform then hands the pooled bitmap back when the result is a different bitmap.
 */
package com.pet.circle.main.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

class PetCircleImageCrop : BitmapTransformation {

    companion object {
        private fun getConfigOrDefault(bitmap: Bitmap): Bitmap.Config {
            return bitmap.config ?: Bitmap.Config.ARGB_8888
        }

        private fun centerCropBitmap(
            recycled: Bitmap?,
            toCrop: Bitmap?,
            width: Int,
            height: Int
        ): Bitmap? {
            if (toCrop == null) return null
            // A source already at the target size is returned as is, without drawing.
            if (toCrop.width == width && toCrop.height == height) return toCrop

            var scale: Float
            var dx = 0f
            var dy = 0f
            val m = Matrix()
            // Compares aspect ratios by cross-multiplying; e.g. 100×200 into 100×100 gives 10000 >
            // 20000 false, so scale = 1.0 and dy = (100 - 200) * 0.5 = -50.
            if (toCrop.width * height > width * toCrop.height) {
                scale = height/ toCrop.height.toFloat()
                dx = (width - toCrop.width * scale) * 0.5f
            } else {
                scale = width/ toCrop.width.toFloat()
                dy = (height - toCrop.height * scale) * 0.5f
            }
            m.setScale(scale, scale)

            // Only wider-than-tall sources are translated, and transform never sends those here,
            // so the image is drawn from the top-left corner and the top of a tall picture is
            // kept.
            if (toCrop.width > toCrop.height) {
                m.postTranslate(dx + 0.5f, dy + 0.5f)
            }
            val result = recycled
                ?: Bitmap.createBitmap(width, height, getConfigOrDefault(toCrop))
            TransformationUtils.setAlpha(toCrop, result)
            val canvas = Canvas(result)
            val paint = Paint(Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG)
            canvas.drawBitmap(toCrop, m, paint)
            return result
        }
    }

    constructor(context: Context) : super(context)

    constructor(bitmapPool: BitmapPool) : super(bitmapPool)

    /**
     * Glide uses this string to identify the transformation, so changing it changes which cached
     * results match.
     */
    override fun getId(): String {
        return "TopCenterCrop.com.cytavel.glide.load.resource.bitmap"
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap? {
        val toReuse = pool.get(outWidth, outHeight, toTransform.config ?: Bitmap.Config.ARGB_8888)
        val transformed = if (toTransform.width > toTransform.height) TransformationUtils.centerCrop(
            toReuse, toTransform, outWidth, outHeight
        ) else {
            centerCropBitmap(
                toReuse, toTransform, outWidth, outHeight
            )
        }
        // When toReuse was not used as the result it goes back to the pool, and it is recycled if
        // the pool refuses it.
        if (toReuse != null && toReuse != transformed && !pool.put(toReuse)) {
            toReuse.recycle()
        }
        return transformed
    }

}
