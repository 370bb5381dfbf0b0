/*
 * Full-screen pager for browsing a feed's pictures, opened through start with the picture list and
 * the index to show first. Each page inflates a PhotoView, runs a loading animation, and loads the
 * picture's URL as a bitmap with Glide, stopping the animation on success or failure.
 * Long-pressing a loaded picture opens a save dialog for its bitmap. The title shows the current
 * position as "n/total" and is updated from onPageSelected.
 */
package com.pet.circle.main

import android.animation.AnimatorInflater
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.alert.save.SupportPicSaveDialog
import com.luck.picture.lib.photoview.PhotoView
import com.pet.circle.main.entity.PetCircleFeedPictureEntity

class PetCirclePreImageActivity : AppCompatActivity(), ViewPager.OnPageChangeListener {

    /**
     * Kept so onPageSelected can read the page count; null until onCreate sets it.
     */
    private var adapter: ImagePagerAdapter? = null

    companion object {

        private const val dataExtraKey = "key_data"

        private const val indexExtraKey = "key_index"

        /**
         * The context passed in must be an AppCompatActivity, because saveBitmap casts it to reach
         * the fragment manager.
         */
        private class ImagePagerAdapter(private val context: Context, private val entities: List<PetCircleFeedPictureEntity>) : PagerAdapter() {

            private val inflater = LayoutInflater.from(context)

            private fun saveBitmap(bitmap: Bitmap) {
                SupportPicSaveDialog(bitmap).show((context as AppCompatActivity).supportFragmentManager, "PetBlockPicSaveDialog")

            }

            /**
             * Returns false even after opening the dialog, so the long click is not reported as
             * consumed.
             */
            private fun onPhotoLongPress(photoView: PhotoView, adapter: ImagePagerAdapter, view: View): Boolean {
                // 图片尚未加载完成时没有可保存的位图
                val drawable = photoView.getDrawable() as? BitmapDrawable ?: return false
                val bitmap = drawable.bitmap
                adapter.saveBitmap(bitmap)
                return false
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // instantiateItem returns the page's root view as its key, so that key can be
                // removed directly.
                container.removeView(obj as View)
            }

            override fun getCount(): Int {
                return entities.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = inflater.inflate(R.layout.pet_circle_picture_image_preview, container, false)
                val photoView = view.findViewById<PhotoView>(R.id.photoView)
                photoView.setTag(photoView.id, position)
                val progressBar = view.findViewById<ImageView>(R.id.loadingView)
                val entity = entities[position]
                // The spinner stops and hides once the bitmap arrives or the load fails.
                val anim = AnimatorInflater.loadAnimator(view.context, R.animator.pet_circle_anim_loading)
                anim.setTarget(progressBar)
                anim.start()
                // DiskCacheStrategy.RESULT caches the decoded result rather than the source data.
                Glide.with(view.context).load(entity.url).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).into(object : SimpleTarget<Bitmap>() {
                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        super.onLoadFailed(e, errorDrawable)
                        progressBar.visibility = View.GONE
                        anim.cancel()
                    }

                    override fun onResourceReady(resource: Bitmap?, animation: GlideAnimation<in Bitmap>?) {
                        photoView.setImageBitmap(resource)
                        progressBar.visibility = View.GONE
                        anim.cancel()
                    }
                })
                photoView.setOnLongClickListener { v -> onPhotoLongPress(photoView, this, v) }
                container.addView(view, 0)
                return view
            }

            /**
             * Matches because instantiateItem returns the inflated root view as the page key.
             */
            override fun isViewFromObject(view: View, obj: Any): Boolean { return view == obj }
        }

        fun start(context: Context, index: Int, picture: List<PetCircleFeedPictureEntity>) {
            val intent = Intent(context, PetCirclePreImageActivity::class.java)
            // Copied into an ArrayList because putParcelableArrayListExtra needs one; the picture
            // entity must be Parcelable.
            intent.putParcelableArrayListExtra(dataExtraKey, ArrayList(picture))
            intent.putExtra(indexExtraKey, index)
            context.startActivity(intent)
        }
    }

    fun refresh() {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pet_circle_pre_image_activity)
        // Defaults to 0 when no index extra is present; ViewPager.setCurrentItem clamps an index
        // past the end to the last page.
        val index = intent.getIntExtra(indexExtraKey, 0)

        val entities = intent.getParcelableArrayListExtra<PetCircleFeedPictureEntity>(dataExtraKey)
        // Without the list there is nothing to show, so the activity closes at once.
        if (entities == null) {
            finish()
            return
        }
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        adapter = ImagePagerAdapter(this, entities)
        viewPager.adapter = adapter
        // The listener is added only afterwards, so this initial jump does not reach
        // onPageSelected and the title is set by hand below.
        viewPager.setCurrentItem(index)
        viewPager.addOnPageChangeListener(this)
        findViewById<ImageButton>(R.id.imageBack).setOnClickListener{ onBackClicked(it) }
        // Example: index 2 with 5 pictures shows "3/5".
        findViewById<TextView>(R.id.tvTitle).text = "${index + 1}/${adapter?.count}"
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.circle_topbar_color).statusBarDarkFont(false).transparentNavigationBar().init()

    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // position is zero-based, so the first page shows "1/total".
        findViewById<TextView>(R.id.tvTitle).text = "${position + 1}/${adapter?.count}"
    }

}
