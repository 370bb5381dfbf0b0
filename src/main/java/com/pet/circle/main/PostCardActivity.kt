/*
 * Runs a post-composing screen where the user fills a three-column media grid, writes text,
 * optionally picks a cat house, and publishes through a presenter. Picking, previewing, trimming
 * and house selection happen in other activities. Their results come back through
 * onActivityResult: images go straight into the grid adapter's data, while a chosen video goes
 * first to a trimmer and then replaces the grid with that single video. A launching URI may
 * preload an image, downloaded when it is http or https, and may give a redirect that is followed
 * after publishing. The adapter's data list is the shared state read by the publish button, the
 * exit checks and publish, so each change to it is followed by updatePublishButton.
 */
package com.pet.circle.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hiubt.HiUBT
import com.cytavel.router.HelloRouter
import com.cytavel.ui.util.NoDoubleClickListener
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener
import com.luck.picture.lib.utils.DensityUtil
import com.luck.picture.lib.utils.MediaUtils
import com.luck.picture.lib.utils.PictureFileUtils
import com.pet.circle.main.adapter.GridImageAdapter
import com.pet.circle.main.listener.OnItemLongClickListener
import com.pet.circle.main.photo.ImageDownloader
import com.pet.circle.main.photo.PhotoMoveDelegate
import com.pet.circle.main.photo.PhotoSelectorFactory
import com.pet.circle.main.presenter.IPostCardPresenter
import com.pet.circle.main.presenter.PostCardPresenterImpl
import com.pet.circle.main.ubt.PostCardClickUBT
import com.pet.circle.main.utils.showContentDialog
import com.pet.circle.main.video.trim.VideoTrimmerActivity
import com.pet.circle.main.view.MTPublishInputView
import java.util.regex.Pattern

/**
 * Acts as the presenter's view, so the presenter calls back showCatHouseName and onPublishFinished
 * on this activity.
 */
class PostCardActivity : BaseActivity(), IPostCardPresenter.IView {

    companion object {
        /**
         * Tag used by every Log call in the activity.
         */
        private const val logTag: String = "PictureSelectorTag"
        /**
         * Starts the screen with no data URI, so parseIntentData returns early and no image,
         * redirect or house is preset.
         */
        fun start(context: Context) {
            val intent = Intent(context, PostCardActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Request code for the house picker; onActivityResult matches it next to the literal codes
     * 188, 909 and 1.
     */
    private val selectHouseRequestCode = 1001

    /**
     * Limit passed to the adapter and, less one while currentMedia is set, to the picker.
     */
    private val maxSelectCount = 9
    private val minSelectCount = 1
    private var adapter: GridImageAdapter? = null
    private var photoSelectorFactory: PhotoSelectorFactory? = null
    private var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Initial list handed to GridImageAdapter when it is built in initViews.
     */
    private val mediaList: MutableList<LocalMedia> = ArrayList()

    /**
     * Filled from the launching URI's "img" query parameter; loadInitialImage reads it once.
     */
    private var imageUrl: String? = null
    /**
     * Filled from the URI's "redirect" parameter and opened only after a successful publish.
     */
    private var redirectUrl: String? = null
    /**
     * The image added by loadInitialImage; cleared again when that item is deleted from the grid.
     */
    private var currentMedia: LocalMedia? = null
    /**
     * Video waiting for the trimmer; the request-code-1 result uses it with !!, so that result
     * must follow a video pick.
     */
    private var videoMedia: LocalMedia? = null
    /**
     * Created lazily on first use, which is the setPresenter call in initViews.
     */
    private val presenter by lazy { PostCardPresenterImpl(this, this) }

    override fun getLayoutId(): Int {
        return R.layout.activity_post_card
    }

    /**
     * Fills in missing sizes, logs each item, then either sends a video to the trimmer or replaces
     * the grid with the whole selection.
     */
    private fun handleSelectedMedia(selectList: List<LocalMedia>) {
        for (media in selectList) {
            // A zero in either side, such as 0x1080, triggers a probe of the file; media that is
            // neither image nor video keeps its zero size.
            if (media.width == 0 || media.height == 0) {
                if (PictureMimeType.isHasImage(media.mimeType)) {
                    val imageExtra = MediaUtils.getImageSize(this, media.path)
                    media.width = imageExtra.width
                    media.height = imageExtra.height
                } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                    val videoExtra = MediaUtils.getVideoSize(this, media.path)
                    media.width = videoExtra.width
                    media.height = videoExtra.height
                }
            }
            Log.i(logTag, "文件名: " + media.fileName)
            Log.i(logTag, "是否压缩:" + media.isCompressed)
            Log.i(logTag, "压缩:" + media.compressPath)
            Log.i(logTag, "初始路径:" + media.path)
            Log.i(logTag, "绝对路径:" + media.realPath)
            Log.i(logTag, "是否裁剪:" + media.isCut)
            Log.i(logTag, "裁剪路径:" + media.cutPath)
            Log.i(logTag, "是否开启原图:" + media.isOriginal)
            Log.i(logTag, "原图路径:" + media.originalPath)
            Log.i(logTag, "沙盒路径:" + media.sandboxPath)
            Log.i(logTag, "水印路径:" + media.watermarkPath)
            Log.i(logTag, "视频缩略图:" + media.videoThumbnailPath)
            Log.i(logTag, "原始宽高: ${media.width}x${media.height}")
            Log.i(logTag, "裁剪宽高: ${media.cropImageWidth}x${media.cropImageHeight}")
            Log.i(logTag, "文件大小: ${PictureFileUtils.formatAccurateUnitFileSize(media.size)}")
            Log.i(logTag, "文件时长: ${media.duration}")
        }
        // Only the first item is checked, so a list of an image followed by a video goes straight
        // into the grid.
        if (selectList.isNotEmpty()) {
            val firstItem = selectList[0]
            if (PictureMimeType.isHasVideo(firstItem.mimeType)) {
                videoMedia = firstItem
                // Returns without touching the grid; the trimmed video arrives later as the
                // request-code-1 result.
                VideoTrimmerActivity.startForResult(this, firstItem.realPath)
                return
            }
        }
        // Adapter changes and the notify call are posted to the main thread.
        this.runOnUiThread { replaceAllMedia(selectList) }
    }

    private fun replaceAllMedia(result: List<LocalMedia>) {
        // Needs initViews to have built the adapter; the grid becomes exactly the given list,
        // dropping earlier items.
        val gridAdapter = adapter!!
        gridAdapter.data.clear()
        gridAdapter.data.addAll(result)
        gridAdapter.notifyDataSetChanged()
        updatePublishButton()
    }

    private fun postSingleVideo(media: LocalMedia) {
        this.runOnUiThread { replaceWithVideo(media) }
    }

    /**
     * Clears everything, including images, so after trimming the grid holds only the one video.
     */
    private fun replaceWithVideo(video: LocalMedia) {
        val gridAdapter = adapter!!
        gridAdapter.data.clear()
        gridAdapter.data.add(video)
        gridAdapter.notifyDataSetChanged()
        updatePublishButton()
    }

    // 去掉制表符、回车、换行和空白
    private fun replaceBlank(str: String?): String {
        var dest = ""
        if (!TextUtils.isEmpty(str)) {
            // Because \s* also matches whitespace anywhere, inner spaces go too: "a b\n c" becomes
            // "abc"; null or empty input returns an empty string.
            dest = Pattern.compile("\t|\r|\n|\\s*").matcher(str).replaceAll("")
        }
        return dest
    }

    /**
     * Called after every grid, text or house change; the button is enabled whenever hasContent is
     * true, and a house is not required.
     */
    private fun updatePublishButton() {
        val publishButton: TextView = this.findViewById(R.id.publish)
        publishButton.isEnabled = hasContent()
    }

    private fun parseIntentData() {
        val uri = intent.data
        uri ?: return
        imageUrl = uri.getQueryParameter("img")
        redirectUrl = uri.getQueryParameter("redirect")

        val catHouseId = uri.getQueryParameter("catHouseId")
        val catHouseName = uri.getQueryParameter("catHouseName")
        // A house is preset only when both id and name are non-empty; the false flag is passed to
        // the presenter, and the picker row is hidden so the user can't change it.
        if (!TextUtils.isEmpty(catHouseId) && !TextUtils.isEmpty(catHouseName)) {
            presenter.setCatHouse(
                catHouseId,
                catHouseName,
                false
            )
            val catHouseContainer: View = findViewById(R.id.add_pos)
            catHouseContainer.visibility = View.GONE
        }
    }

    private fun loadInitialImage() {
        val url = imageUrl
        // Loading is shown until the async download calls back; a null path from the download adds
        // nothing.
        if (!url.isNullOrEmpty()) {
            showLoading()
            if (url.startsWith("http:") || url.startsWith("https:")) {
                ImageDownloader.downloadImage(
                    this,
                    url,
                    object : ImageDownloader.DownloadFinishListener {
                        override fun onFinish(path: String?) {
                            hideLoading()
                            if (path != null) {
                                addImageMedia(path)
                            }
                        }
                    })
            } else {
                // A local path is added only if its header decodes as an image; loading is hidden
                // either way.
                if (isImageFile(url)) {
                    addImageMedia(url)
                }
                hideLoading()
            }
        }
    }

    /**
     * Appends to the grid rather than replacing it, and records the item as currentMedia.
     */
    private fun addImageMedia(path: String) {
        val result = LocalMedia.create()
        result.realPath = path
        result.path = path
        // The MIME type is always set to image/jpeg, whatever the real file format is.
        result.mimeType = "image/jpeg"
        val options = BitmapFactory.Options()
        // Decoding bounds only reads the width and height without loading the pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        result.width = options.outWidth
        result.height = options.outHeight
        adapter?.data?.add(result)
        adapter?.notifyDataSetChanged()
        currentMedia = result
        updatePublishButton()
    }


    fun isImageFile(path: String?): Boolean {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        // BitmapFactory leaves outWidth at -1 when the file can't be decoded, including null or
        // missing paths, so those return false.
        return options.outWidth != -1
    }

    override fun initViews() {
        super.initViews()

        presenter.let { setPresenter(it) }

        // Runs before the grid is built; the house-row visibility it sets does not depend on the
        // adapter.
        parseIntentData()

        val mRecyclerView: RecyclerView = this.findViewById(R.id.photoRv)
        val manager = FullyGridLayoutManager(
            this,
            3,
            GridLayoutManager.VERTICAL,
            false
        )
        mRecyclerView.layoutManager = manager
        val itemAnimator = mRecyclerView.itemAnimator
        if (itemAnimator != null) {
            // Turning off change animations lets items redraw in place without a cross-fade.
            itemAnimator as SimpleItemAnimator
            itemAnimator.supportsChangeAnimations = false
        }
        val itemDecoration = GridSpacingItemDecoration(
            3,
            DensityUtil.dip2px(this, 8f),
            false
        )
        mRecyclerView.addItemDecoration(itemDecoration)
        adapter = GridImageAdapter(this, mediaList)
        adapter!!.setSelectMax(maxSelectCount)
        adapter!!.setSelectMin(minSelectCount)
        mRecyclerView.adapter = adapter

        photoSelectorFactory = PhotoSelectorFactory(this)

        adapter!!.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun openPicture() {
                // Starts from nine, or eight while the preloaded image is present.
                var realMaxCount = maxSelectCount
                if (currentMedia != null && realMaxCount >= 1) {
                    realMaxCount -= 1
                }
                photoSelectorFactory?.createSelection(
                    realMaxCount,
                    minSelectCount,
                    adapter!!.data
                )?.forResult(188)
            }

            override fun onItemClick(v: View, position: Int) {
                photoSelectorFactory?.let { factory ->
                    val selector =
                        factory.createPreview(
                            mRecyclerView,
                            PhotoPreviewListener()
                        )
                    if (selector != null) {
                        // Opens the preview at the tapped position with a delete option; deletions
                        // made there come back through PhotoPreviewListener.
                        selector.startActivityPreview(
                            position,
                            true,
                            adapter!!.data
                        )
                    }
                }
            }
        })
        val touchCallback: ItemTouchHelper.Callback =
            PhotoMoveDelegate(adapter!!)
        itemTouchHelper = ItemTouchHelper(touchCallback)
        adapter!!.setItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(
                holder: RecyclerView.ViewHolder,
                position: Int,
                v: View
            ) {
                val itemViewType = holder.itemViewType
                // Holders with view type 1 never start a drag; any other type is dragged on long
                // press.
                if (itemViewType != 1) {
                    itemTouchHelper?.startDrag(holder)
                }
            }
        })

        adapter!!.setOnItemDeleteListener(object : GridImageAdapter.OnItemDeleteListener {
            override fun onItemDelete(media: LocalMedia, position: Int) {
                // Clearing currentMedia gives openPicture the full limit again.
                if (currentMedia == media) {
                    currentMedia = null
                }

                updatePublishButton()
            }
        })

        itemTouchHelper?.attachToRecyclerView(mRecyclerView)

        val addPos: LinearLayout = this.findViewById(R.id.add_pos)
        addPos.setOnClickListener { v -> onSelectHouseClick(v) }

        val inputView: MTPublishInputView = this.findViewById(R.id.inputView)
        inputView.setTextChangeListener { updatePublishButton() }

        val close: ImageView = this.findViewById(R.id.close)
        close.setOnClickListener { v -> onCloseClick(v) }

        val publish: TextView = this.findViewById(R.id.publish)
        publish.setOnClickListener { v -> onPublishClick(v) }

        // Called after the adapter exists, because addImageMedia uses adapter?. and would
        // otherwise drop the image without notice.
        loadInitialImage()

        // The login check comes last, once the screen is fully wired.
        presenter.checkLogin()
    }

    private fun onSelectHouseClick(view: View) {
        SelectCatHouseActivity.startForResult(this, selectHouseRequestCode)
    }

    private fun onCloseClick(view: View) {
        // Asks for confirmation only when text or media would be lost.
        if (hasContent()) {
            showExitDialog()
        } else {
            finish()
        }
    }

    /**
     * Content means non-empty input text or at least one grid item; the !! requires the adapter to
     * exist.
     */
    private fun hasContent(): Boolean {
        val inputView: MTPublishInputView = this.findViewById(R.id.inputView)
        if (!TextUtils.isEmpty(inputView.getInputText())) {
            return true
        }
        if (adapter?.data?.size!! > 0) {
            return true
        }
        return false
    }

    private fun showExitDialog() {
        showContentDialog(
            this,
            getString(R.string.dialog_exit_post_card_title),
            getString(R.string.dialog_exit_post_card),
            getString(R.string.dialog_exit_post_card_cancel),
            object : NoDoubleClickListener() {
                // Cancel runs nothing in this activity; only the confirm button finishes it.
                override fun onNoDoubleClick(v: View?) {
                }
            },
            getString(R.string.dialog_exit_post_card_confirm),
            object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View?) {
                    this@PostCardActivity.finish()
                }
            })
    }

    override fun showCatHouseName(name: String?) {
        // An empty or null name restores the placeholder icon, text and colour; otherwise the name
        // is shown in the "has address" colour.
        if (TextUtils.isEmpty(name)) {
            val addIcon: ImageView = this.findViewById(R.id.add_house_address_icon)
            addIcon.setImageResource(R.drawable.post_card_pos)

            val addHouse: TextView = this.findViewById(R.id.add_house_address)
            addHouse.setText(getString(R.string.post_card_add_pos))
            addHouse.setTextColor(resources.getColor(R.color.post_add_pos_desc))
        } else {
            val addIcon: ImageView = this.findViewById(R.id.add_house_address_icon)
            addIcon.setImageResource(R.drawable.post_card_pos_2)

            val addHouse: TextView = this.findViewById(R.id.add_house_address)
            addHouse.text = name
            addHouse.setTextColor(resources.getColor(R.color.post_add_pos_desc_has_address))
        }

        // 名字变了以后，刷新按钮
        updatePublishButton()
    }

    /**
     * Broadcasts the post-card action, returns RESULT_OK, finishes, then opens any redirect and
     * records the submit event in that order.
     */
    override fun onPublishFinished() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.cytavel.pet.postcard.action"))
        setResult(Activity.RESULT_OK)
        this.finish()

        openRedirect()

        HiUBT.getInstance().track(PostCardClickUBT.CLICK_FEED_PUBLISH_SUBMIT)
    }

    private fun onPublishClick(view: View) {
        // The click is tracked even when publishing is then refused.
        HiUBT.getInstance().track(PostCardClickUBT.CLICK_FEED_PUBLISH)
        val inputView: MTPublishInputView = this.findViewById(R.id.inputView)
        val enablePublish: Boolean = inputView.isEnabledPublish()
        // Publishing also depends on the input view's own check; the text goes to the presenter
        // with all whitespace removed by replaceBlank.
        if (enablePublish) {
            presenter.publish(
                replaceBlank(inputView.getInputText()),
                adapter?.data
            )
        }

    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Dispatches on the result code first, then the request code; unknown request codes and
        // other result codes are ignored.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                // 188 is the picker launched from openPicture; both codes carry a PictureSelector
                // list.
                188, 909 -> {
                    val selectList = PictureSelector.obtainSelectorList(data)
                    handleSelectedMedia(selectList)
                }
                // Trimmer result: the compressed file becomes the video's compressPath, and its
                // size and duration are read back from that file.
                1 -> {
                    val path = data?.getStringExtra("video-Compress-file-path")
                    val result = videoMedia!!
                    result.compressPath = path
                    result.isCompressed = true
                    val size = MediaUtils.getVideoSize(this, result.compressPath)
                    result.width = size.width
                    result.height = size.height
                    result.duration = size.duration
                    postSingleVideo(result)
                }
                // Unlike the URI preset, a house picked here is passed to the presenter with true.
                selectHouseRequestCode -> {
                    presenter.setCatHouse(
                        data?.getStringExtra("house_id"),
                        data?.getStringExtra("house_name"),
                        true
                    )
                }
            }
            Activity.RESULT_CANCELED -> {
                Log.i(logTag, "onActivityResult PictureSelector Cancel")
            }
        }
    }


    override fun onBackPressed() {
        // Back presses are swallowed while a publish is in progress.
        if (presenter.isPublishing()) {
            // 正在提交数据
        } else if (hasContent()) {
            // Content still goes through the same confirmation dialog as the close button.
            showExitDialog()
        } else {
            super.onBackPressed()
        }
    }

    private fun openRedirect() {
        // Navigates with this activity as context, after it has already called finish in
        // onPublishFinished.
        if (!redirectUrl.isNullOrEmpty()) {
            HelloRouter.navigate(this@PostCardActivity, redirectUrl)
        }
    }

    fun onEmpty() {

    }

    /**
     * 自定义图片预览事件通知刷新列表数据
     */
    private inner class PhotoPreviewListener: OnExternalPreviewEventListener {
        /**
         * Keeps the grid in step with items deleted inside the preview screen.
         */
        override fun onPreviewDelete(position: Int) {
            adapter?.delete(position)
            adapter?.notifyItemRemoved(position)
        }

        override fun onLongPressDownload(context: Context, media: LocalMedia): Boolean {
            return false
        }
    }

}
