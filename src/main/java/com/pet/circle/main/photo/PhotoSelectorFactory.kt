/*
 * Both builders start from PictureSelector.create on the same activity and share one Glide-backed
 * image engine. They only configure the selection or preview model and return it, so the caller
 * still has to launch it. The gallery offers images and videos together, allows at most one video,
 * and opens with the given media already ticked, so reopening it keeps the current picks.
 */
package com.pet.circle.main.photo

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.luck.picture.lib.basic.PictureSelectionModel
import com.luck.picture.lib.basic.PictureSelectionPreviewModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener

/**
 * Builds the picture selector of a new post: pictures, or one video, and the preview of the chosen
 * ones; images are shown through Glide.
 */
class PhotoSelectorFactory(private val activity: FragmentActivity) {

    /**
     * maxCount and minCount bound how many items may be picked.
     */
    fun createSelection(maxCount: Int, minCount: Int, selected: List<LocalMedia>): PictureSelectionModel? {
        return PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofAll())
            .setImageEngine(GlideEngine)
            .setMaxSelectNum(maxCount)
            .setMinSelectNum(minCount)
            .setMaxVideoSelectNum(1)
            .setSelectedData(selected)
    }

    /**
     * The zoom effect is tied to the given container, and preview events go to listener.
     */
    fun createPreview(container: ViewGroup, listener: OnExternalPreviewEventListener): PictureSelectionPreviewModel? {
        return PictureSelector.create(activity)
            .openPreview()
            .setImageEngine(GlideEngine)
            .isPreviewZoomEffect(true, container)
            .setExternalPreviewEventListener(listener)
    }

    /**
     * Holds no state, so both builders share this one object.
     */
    private object GlideEngine : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
            // override caps the decoded size at maxWidth by maxHeight.
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
        }

        override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
            // Album covers load as a bitmap, cropped to fill, with the placeholder shown until
            // then.
            Glide.with(context).load(url).asBitmap().centerCrop().placeholder(R.drawable.pet_circle_pic_placeholder_icon).into(imageView)
        }

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().placeholder(R.drawable.pet_circle_pic_placeholder_icon).into(imageView)
        }

        /**
         * Pauses every Glide load for the context until resumeRequests restarts them.
         */
        override fun pauseRequests(context: Context) {
            Glide.with(context).pauseRequests()
        }

        override fun resumeRequests(context: Context) {
            Glide.with(context).resumeRequests()
        }
    }
}
