/*
 * Builds a share card for a chat message: the message picture, the sender's nickname and avatar,
 * the comment text and the current time. It offers actions to open a publish page or save the
 * picture to the gallery. Glide loads the picture into iv_share_picture, and a listener keeps the
 * loaded bitmap in snapshot, which the save action reads; until a bitmap is there, saving does
 * nothing. The publish action builds a router URL from the item and catHouseName and hands it to
 * HelloRouter. show2 centres the window before the base show2 runs.
 */
package com.hello.pet.livefeed.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.support.utils.saveToGallery
import com.cytavel.publicbundle.utils.DateTimeUtils
import com.cytavel.router.HelloRouter
import com.makeramen.roundedimageview.RoundedDrawable
import com.makeramen.roundedimageview.RoundedImageView
import java.net.URLEncoder
import java.util.Date

class PetLiveShareMsgPictureDialog(context: Context, data: BlockChatMessageItemData?, catHouseName: String?) : PetLiveDialog<BlockChatMessageItemData>(context, data) {

    private var snapshot: Bitmap? = null
    /**
     * Read by the publish action, where null becomes an empty parameter.
     */
    var catHouseName: String? = null

    init {
        this.catHouseName = catHouseName
        // The shared picture may already have been shown while the base constructor ran.
        if (snapshot == null) {
            val shown = contentView.findViewById<ImageView>(R.id.iv_share_picture)?.drawable
            // Takes the bitmap behind whatever drawable the image view holds: the source bitmap of
            // a RoundedDrawable or the bitmap of a BitmapDrawable. Any other drawable, or a
            // missing view, leaves snapshot null.
            snapshot = (shown as? RoundedDrawable)?.sourceBitmap ?: (shown as? BitmapDrawable)?.bitmap
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.pet_live_msg_share_picture_layout
    }

    override fun bindData(data: BlockChatMessageItemData?) {


        // Both callbacks return false, so Glide goes on with its default handling and still sets
        // the image into the view. onResourceReady only copies the bitmap into snapshot first.
        Glide.with(context).load(data?.imgPath)?.asBitmap()?.centerCrop()?.listener(object : RequestListener<String?, Bitmap?> {
            override fun onException(e: java.lang.Exception?, model: String?, target: Target<Bitmap?>?, isFirstResource: Boolean): Boolean {
                return false
            }

            override fun onResourceReady(resource: Bitmap?, model: String?, target: Target<Bitmap?>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                setSnapshot(this@PetLiveShareMsgPictureDialog, resource)
                return false
            }

        })?.into(contentView.findViewById<RoundedImageView>(R.id.iv_share_picture) as ImageView?)
        contentView.findViewById<TextView>(R.id.tv_user_nick_name).setText(data?.nickname)
        contentView.findViewById<TextView>(R.id.tv_comment).setText(data?.message)
        // The date is the moment the card is bound, not a time taken from the message item.
        contentView.findViewById<TextView>(R.id.tv_date).setText(DateTimeUtils.format(Date(), "yyyy-MM-dd HH:mm:ss"))
        // Same center-cropped bitmap request as the main picture but without a listener, so the
        // avatar never reaches snapshot.
        Glide.with(context).load(data?.avatar ?: "")?.asBitmap()?.centerCrop()?.into(contentView.findViewById<RoundedImageView>(R.id.iv_user_head) as ImageView?)

        contentView.findViewById<TextView>(R.id.tv_share_friend).setOnClickListener { v -> onShareToFriend(v) }
        contentView.findViewById<TextView>(R.id.tv_send_circle).setOnClickListener { v -> openPublishPage(data, this, v) }
        contentView.findViewById<LinearLayout>(R.id.ll_save_picture).setOnClickListener { v -> saveSnapshot(this, v) }

    }

    private fun onShareToFriend(v: View?) {

    }

    private fun openPublishPage(data: BlockChatMessageItemData?, dialog: PetLiveShareMsgPictureDialog, v: View?) {
        // The image path and cat house name are URL-encoded as query values, and null fields
        // become empty; for example, a null catHouseName yields "catHouseName=" with no value.
        val url = "sampleapp://router.example/pet/publish?img=${URLEncoder.encode(data?.imgPath ?: "")}&redirect=${URLEncoder.encode("")}&catHouseId=${data?.catHouseId ?: ""}&catHouseName=${URLEncoder.encode(dialog.catHouseName ?: "")}"
        HelloRouter.navigate(dialog.context, url)
    }

    override fun isFullWidth(): Boolean {
        return false
    }

    /**
     * Gravity is set before delegating, so the centring is already on the window when the base
     * show2 runs.
     */
    override fun show2() {
        if (dialog.window != null) {
            dialog.window!!.setGravity(Gravity.CENTER);
        }

        super.show2()
    }

    private fun setSnapshot(dialog: PetLiveShareMsgPictureDialog, resource: Bitmap?) {
        dialog.snapshot = resource
    }

    /**
     * Does nothing while snapshot is null, for example before the picture has loaded. The file
     * name is the current epoch milliseconds plus .jpg, so a clock value of 1234 gives 1234.jpg.
     */
    private fun saveSnapshot(dialog: PetLiveShareMsgPictureDialog, view: View?) {
        if (dialog.snapshot != null) {
            val name = "${System.currentTimeMillis()}.jpg"
            // A null result from saveToGallery shows the failure text and any other result shows
            // the success text, both in a long toast.
            Toast.makeText(dialog.context, if (dialog.snapshot?.saveToGallery(dialog.context, name, "PET") == null) "保存失败" else "保存成功", Toast.LENGTH_LONG).show()
        }
    }

}
