/*
 * Shows a list of pictures in a RecyclerView, loading each one as a bitmap through Glide. Binding
 * a row first shows a loading animation and a placeholder. A per-row SimpleTarget then replaces
 * them with the picture on success, or with an error icon and text on failure. The target is
 * stored on the holder so that recycling the row can clear its load. replacePictures refills the
 * backing list in place and redraws every row.
 */
package com.hello.pet.livefeed.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.PetBlockFeedPictureEntity
import com.hello.pet.livefeed.utils.PetBlockUtils

class PetPictureBlockAdapter(private val mContext: Context, private val dataList: ArrayList<PetBlockFeedPictureEntity>) : RecyclerView.Adapter<PetPictureBlockAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Glide target from this row's latest bind; onViewRecycled clears it so a late result for
         * an old item does not land in a reused row.
         */
        var target: SimpleTarget<Bitmap>? = null
        var picFrame: FrameLayout? = null
        var placeHolderView: ImageView? = null
        var picView: ImageView? = null
        var errorText: TextView? = null
        var errorIcon: ImageView? = null
        var loadingView: ImageView? = null
        init {
            picFrame = itemView.findViewById(R.id.fl_pic) as FrameLayout?
            placeHolderView = itemView.findViewById(R.id.iv_place_holder) as ImageView?
            picView = itemView.findViewById(R.id.iv_pic) as ImageView?
            errorText = itemView.findViewById(R.id.tv_error) as TextView?
            errorIcon = itemView.findViewById(R.id.iv_error) as ImageView?
            loadingView = itemView.findViewById(R.id.iv_loading) as ImageView?
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList.get(position)
        // The loading and placeholder views stay visible until the target below reports success or
        // failure.
        holder.loadingView?.visibility = View.VISIBLE
        holder.placeHolderView?.visibility = View.VISIBLE
        Glide.with(mContext).load(R.drawable.pet_live_loading_icon).into(holder.loadingView)
        // SIZE_ORIGINAL for both width and height asks Glide for the bitmap at its source size
        // rather than scaled to the view.
        var target: SimpleTarget<Bitmap> = object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                holder.errorIcon?.visibility = View.GONE
                holder.errorText?.visibility = View.GONE
                holder.loadingView?.visibility = View.GONE
                holder.placeHolderView?.visibility = View.GONE
                holder.picFrame?.visibility = View.VISIBLE
                holder.picView?.setImageBitmap(resource)
            }

            // On failure the picture frame, loading view and placeholder are hidden, and only the
            // error icon and text are shown.
            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                super.onLoadFailed(e, errorDrawable)
                holder.errorIcon?.visibility = View.VISIBLE
                holder.errorText?.visibility = View.VISIBLE
                holder.picFrame?.visibility = View.GONE
                holder.loadingView?.visibility = View.GONE
                holder.placeHolderView?.visibility = View.GONE
            }
        }
        // Kept so that onViewRecycled clears this same request.
        holder.target = target
        // The URL is the item's url passed through PetBlockUtils.formatCutImgUrl, and
        // DiskCacheStrategy.ALL keeps both the source and the decoded result in Glide's disk
        // cache.
        Glide.with(mContext).load(PetBlockUtils.formatCutImgUrl(item.url)).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(target)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Cancels the row's pending Glide load so its callbacks no longer change this holder.
        Glide.clear(holder.target)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(mContext).inflate(R.layout.pet_block_picture_child_fragment, parent, false)
        return ViewHolder(view)
    }

    /**
     * A null argument leaves the current pictures unchanged. Otherwise the list given to the
     * constructor is cleared and refilled in place, so any other holder of that list sees the
     * change, and every row is rebound.
     */
    fun replacePictures(newPictures: ArrayList<PetBlockFeedPictureEntity>?) {
        if (newPictures != null) {
            dataList.clear()
            dataList.addAll(newPictures)
            notifyDataSetChanged()
        }
    }
}
