/*
 * Shows a list of feed pictures as full-screen, swipeable pages, starting at a chosen index. The
 * companion's start packs the list and index into the Intent. onCreate reads them back, builds
 * PicturePagerAdapter and keeps the "n/total" title in step through onPageSelected. Each page
 * inflates its own layout, runs a loading animation and loads the bitmap with Glide at its
 * original size, and the load callbacks stop that animation. Long-pressing a loaded photo opens a
 * save dialog through the adapter's context, which must be an AppCompatActivity for the cast to
 * succeed.
 */
package com.hello.pet.livefeed.activity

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
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.PetBlockFeedPictureEntity
import com.hello.pet.support.alert.save.SupportPicSaveDialog
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.luck.picture.lib.photoview.PhotoView

import kotlinx.android.synthetic.main.pet_block_pic_activity.*

class PetBlockImageActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    //定义一个viewpager的adapter
    private var pagerAdapter: PicturePagerAdapter? = null

    // start writes these same keys as string literals, because the companion cannot reach these
    // instance fields, so renaming a key means changing both places.
    private val EXTRA_DATA = "key_data"
    private val EXTRA_INDEX = "key_index"

    // Routes the back icon through onBackPressed, so it behaves the same as the system back
    // button.
    private fun onBackClicked(view: View) {
        onBackPressed()
    }


    companion object {
        //入参：上下文，index用作图片点击的时候判断当前是哪一个展示第几个图片，list里面存放需要展示的图片
        fun start(context: Context, index: Int, picture: List<PetBlockFeedPictureEntity>) {

            // The list is copied into an ArrayList because putParcelableArrayListExtra needs one,
            // and the index is not checked against the list size here.
            val intent = Intent(context, PetBlockImageActivity::class.java)
            intent.putParcelableArrayListExtra("key_data", ArrayList(picture))
            intent.putExtra("key_index", index)
            context.startActivity(intent)
        }


        /**
         * Builds one page per picture. The object returned by instantiateItem is the page view
         * itself, which is why isViewFromObject and destroyItem treat obj as that view.
         */
        private class PicturePagerAdapter(
            private val context: Context,
            private val pictures: List<PetBlockFeedPictureEntity>
        ) : PagerAdapter() {

            /**
             * Created once from the adapter's context and reused for every page inflation.
             */
            private val inflater: LayoutInflater = LayoutInflater.from(context)

            //长按photo调起弹窗
            private fun onPhotoLongClick(view: PhotoView, adapter: PicturePagerAdapter, v: View): Boolean {

                //获取photo当前的bitmap，图片未加载完成时不处理
                val bitmap = (view.drawable as? BitmapDrawable)?.bitmap ?: return false
                // Only reached once Glide has set a bitmap, so the dialog gets the decoded image
                // already on screen rather than reloading it from the URL.
                adapter.saveBitmap(bitmap)
                return false
            }


            //保存图片dialog
            private fun saveBitmap(bitmap: Bitmap) {
                // The dialog is built fresh on each long press, so repeated presses create a new
                // instance each time.
                val saveDialog = SupportPicSaveDialog(bitmap)
                // onCreate passes the activity itself as context. Any other context type would
                // make this cast throw a ClassCastException.
                val fm = ((context) as AppCompatActivity).supportFragmentManager
                //这里需要的参数是图片的bitmap
                saveDialog.show(fm, "PetBlockPicSaveDialog")
            }

            /**
             * The pager calls this for pages that leave its offscreen range, which undoes the
             * addView done in instantiateItem.
             */
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                //将从上级容器中解绑
                container.removeView(obj as View)
            }

            /**
             * The page count follows the list size, and an empty list gives zero pages.
             */
            override fun getCount(): Int {
                return pictures.size
            }

            //初始化item，加载pet_block_pic_preview布局，设置photoView和loadingView
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                //加载布局,为一个返回view类型的对象
                val view = inflater.inflate(R.layout.pet_block_pic_preview, container, false)

                // The position is stored under the view's own id as the tag key, so reading it
                // back needs that same key.
                val photoView = view.findViewById<PhotoView>(R.id.photoView)
                photoView.setTag(photoView.id, position)

                val loadingView = view.findViewById<ImageView>(R.id.loadingView)

                // The pager only asks for positions from 0 to count minus 1, so this index stays
                // within the list.
                val entity = pictures[position]
                
                // The loading animation runs until onResourceReady or onLoadFailed cancels it
                // and hides the spinner.
                val animator = AnimatorInflater
                    .loadAnimator(view.context, R.animator.pet_block_anim_loading)
                // Each page gets its own animator instance, and the Glide callbacks below capture
                // it to stop the spinner.
                animator.setTarget(loadingView)
                animator.start()

                //加载图片
                Glide.with(view.context)
                    .load(entity.url)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(object :
                        SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {

                        //图片加载失败的时候
                        override fun onLoadFailed(
                            e: Exception?,
                            errorDrawable: Drawable?) {
                            // On a failed load the spinner is hidden and the PhotoView stays
                            // empty, so a long press returns early because no BitmapDrawable is
                            // present.
                            super.onLoadFailed(e, errorDrawable)
                            loadingView.visibility = View.GONE
                            animator.cancel()

                        }

                        //图片加载成功的时候，设置给photoView并隐藏loading
                        override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>?) {
                            // Setting the bitmap here is what makes it available to
                            // onPhotoLongClick through the view's drawable.
                            photoView.setImageBitmap(resource)
                            loadingView.visibility = View.GONE
                            animator.cancel()
                        }
                    })
                //item长按事件
                photoView.setOnLongClickListener { v ->
                    onPhotoLongClick(
                        photoView,
                        this,
                        v
                    )
                }
                // Inserting at index 0 does not affect page order, because the pager places pages
                // by position rather than by child order.
                container.addView(view, 0)
                return view
            }

            //判断view是否来自object
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                // Uses plain equality, which matches because instantiateItem returns the inflated
                // view itself.
                return view == obj
            }
        }
    }

    //界面布局
    override fun getLayoutId(): Int {
        // The layout is supplied to BaseActivity, and its views are reached below through
        // synthetic properties.
        return R.layout.pet_block_pic_activity
    }

    //初始化界面
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //当前展示图片的index
        val index = intent.getIntExtra(EXTRA_INDEX, 0)
        //当前展示图片的集合,返回空的话直接finish
        val pictures = intent.getParcelableArrayListExtra<PetBlockFeedPictureEntity>(
            EXTRA_DATA)

        // The extra is null when the activity was launched without it, so it finishes before any
        // adapter or view setup runs.
        if (pictures == null) {
            finish()
            return
        }
        //获取viewpager并设置适配器,当前展示的图片位置,以及滚动监听
        pagerAdapter =
            PicturePagerAdapter(this, pictures)
        viewPager.adapter = pagerAdapter
        // ViewPager clamps an out-of-range item into 0 to count minus 1 when it selects the page.
        viewPager.currentItem = index
        // Registering this listener is what lets onPageSelected refresh the title on every swipe.
        viewPager.addOnPageChangeListener(this)
        //点击退出页面
        imageBack.setOnClickListener { onBackClicked(it) }
        //显示当前是第几张
        tvTitle.text = "${index + 1}/${pagerAdapter?.count}"

        // Runs after the content is set up, styling the status bar with light text and a
        // transparent navigation bar.
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.new_main_topbar_color)
            .statusBarDarkFont(false)
            .transparentNavigationBar()
            .init()

    }

    // Required by OnPageChangeListener, and no scroll state is tracked.
    override fun onPageScrollStateChanged(state: Int) {

    }

    // Left empty because only the settled page matters for the title.
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    // For example, selecting position 2 of 5 pictures sets the title to "3/5".
    override fun onPageSelected(position: Int) {
        //显示当前是第几张
        tvTitle.text = "${position + 1}/${pagerAdapter?.count}"
    }

}
