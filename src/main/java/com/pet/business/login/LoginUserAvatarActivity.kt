/*
 * Lets a user set a nickname and an avatar, then saves both to the profile service. An avatar
 * comes from the gallery or the camera, each behind a runtime permission, and both return under
 * the same request code. The picked file is cropped, compressed and uploaded. avatarPath moves
 * from the incoming image to the crop output and then to the uploaded URL, and isUploading blocks
 * saving while the upload runs. On a successful save the nickname and avatar are also written to
 * shared preferences and the screen closes.
 */
package com.pet.business.login

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.cheyaoshi.cropimage.Crop
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.permission.PermissionRationaleHelper
import com.cytavel.bundlelibrary.util.GetImagePathUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.loadImage
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.FileUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.postcard.service.IPostcardPublishService
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import com.cytavel.userbundle.business.certificatephone.listener.UserCameraPopListener
import com.cytavel.userbundle.business.certificatephone.view.UserCameraPopup
import com.cytavel.userbundle.utils.UserUtils
import com.hello.pet.R
import com.pet.business.repo.PetNetClient
import com.pet.business.repo.request.UpdateProfileRequest
import com.yanzhenjie.permission.AndPermission

import java.io.File
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class LoginUserAvatarActivity : BaseActivity() {

    companion object {
        const val ROUTE_PATH = "/login/userAvatar"
        const val NICKNAME_EXTRA = "USER_NICKNAME"
        const val AVATAR_EXTRA = "USER_AVATAR"

        /**
         * Both extras may be null. readIntentExtras then leaves the nickname field empty and skips
         * the image preview.
         */
        fun launch(context: Context, nickName: String?, headImg: String?) {
            val intent = Intent(context, LoginUserAvatarActivity::class.java)
            intent.putExtra(NICKNAME_EXTRA, nickName)
            intent.putExtra(AVATAR_EXTRA, headImg)
            context.startActivity(intent)
        }
    }

    private val cameraPermission = Manifest.permission.CAMERA
    private val storagePermission = Manifest.permission.READ_EXTERNAL_STORAGE
    /**
     * Gallery and camera share this code, so onActivityResult tells them apart only through which
     * of imageUri and cameraImagePath is set.
     */
    private val requestCode = 9329
    /**
     * Set to the camera output URI before capture, then replaced by the source file URI in
     * startCrop.
     */
    private var imageUri: Uri? = null
    /**
     * Non-null only while the latest pick was a camera capture; openGalleryIntent clears it.
     */
    private var cameraImagePath: String? = null
    private var tempPath: String? = null
    private val headImgPrefix = "headImg"
    private val cameraImgPrefix = "cameraImg"
    /**
     * Holds the incoming head image, then the local crop output path, then the uploaded URL once
     * the upload reports back. saveUserInfo sends whatever it holds at tap time, and refuses a tap
     * while the upload runs.
     */
    private var avatarPath: String? = null
    /**
     * Written by upload callbacks and read by saveUserInfo on a tap, so the flag is marked
     * volatile to keep the write visible across threads.
     */
    @Volatile
    private var isUploading = false
    private val coroutine = CoroutineSupport()

    override fun getLayoutId(): Int = R.layout.login_new_user_info

    override fun initViews() {
        bindListeners()
        readIntentExtras()
    }

    private fun readIntentExtras() {
        val nickName = intent.getStringExtra(NICKNAME_EXTRA)
        findViewById<EditText>(R.id.userNickName).setText(nickName)

        // The original extra is kept in the intent, and onUploadFailure reads it back to restore
        // avatarPath.
        val headImg = intent.getStringExtra(AVATAR_EXTRA)
        avatarPath = headImg
        if (headImg != null) {
            val headImgView = findViewById<ImageView>(R.id.userHeadImg)
            loadImage(headImgView, headImg)
        }
    }

    private fun bindListeners() {
        val nextTv = findViewById<TextView>(R.id.login_submit)
        nextTv.paint.isFakeBoldText = true
        nextTv.setOnClickListener { onSubmitClicked(it) }

        findViewById<View>(R.id.login_cancel).setOnClickListener { onCancelClicked(it) }

        findViewById<View>(R.id.userHeadImg).setOnClickListener { onHeadImageClicked(it) }

        val clearIv = findViewById<ImageView>(R.id.nicknameClose)
        clearIv.setOnClickListener { onNicknameCleared(clearIv, it) }

        findViewById<EditText>(R.id.userNickName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val nickName = findViewById<EditText>(R.id.userNickName).text
                // Shows the clear button only while the field holds text, and hides it again once
                // the text is emptied.
                if (nickName != null && nickName.length > 0) {
                    findViewById<ImageView>(R.id.nicknameClose).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.nicknameClose).visibility = View.GONE
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        findViewById<ImageView>(R.id.backIv).setOnClickListener { onBackClicked(it) }
    }

    private fun onSubmitClicked(view: View) {
        saveUserInfo()
    }

    private fun onCancelClicked(view: View) {
        finish()
    }

    private fun onHeadImageClicked(view: View) {
        UserCameraPopup(this).setTitle("请选择")
            .setUserCameraPopClickListener(object : UserCameraPopListener {
                override fun onAlbumClick() {
                    pickFromGallery()
                }
                override fun onCameraClick() {
                    takeCamera()
                }
            }).showPopupWindow()
    }

    private fun onNicknameCleared(clearIv: ImageView, view: View) {
        findViewById<EditText>(R.id.userNickName).setText("")
        clearIv.visibility = View.GONE
    }

    private fun onBackClicked(it: View) {
        finish()
    }

    private fun pickFromGallery() {
        requestStoragePermission()
    }

    private fun requestStoragePermission() {
        // Unlike the camera path, this path has no hasPermissions check up front, so the library
        // request runs on every gallery pick.
        AndPermission.with(this)
            .runtime()
            .permission(storagePermission)
            .onGranted {
                onStoragePermissionGranted(it)
            }
            .onDenied {
                onStorageRequestFailed(it)
            }
            .start()
    }

    private fun onStoragePermissionGranted(it: List<String>?) {
        pickImage()
    }

    private fun takeCamera() {
        requestCameraPermission()
    }

    private fun requestCameraPermission() {
        val target = this
        // A granted permission opens the camera directly and skips the request flow.
        val hasPermission = AndPermission.hasPermissions(target, cameraPermission)
        if (hasPermission) {
            openCamera()
        } else {
            AndPermission.with(target)
                .runtime()
                .permission(cameraPermission)
                .onGranted {
                    onCameraPermissionGranted(it)
                }
                .onDenied {
                    onCameraPermissionDenied(it)
                }
                .start()
        }
    }

    private fun onCameraPermissionGranted(it: List<String>?) {
        openCamera()
    }

    private fun onCameraPermissionDenied(it: List<String>?) {
        val target = this
        // When the permission is denied for good, a rationale is shown whose callback checks the
        // permission again. A plain denial falls through to onCameraDenied, which does nothing.
        val isShowTip = AndPermission.hasAlwaysDeniedPermission(target, cameraPermission)
        if (isShowTip) {
            PermissionRationaleHelper.showRationale(target, it.orEmpty()) { retryCameraPermission() }
        } else {
            onCameraDenied()
        }
    }

    private fun retryCameraPermission() {
        // Re-checks rather than re-requests, presumably after the user returns from the rationale,
        // and opens the camera only if the permission is now held.
        val granted = AndPermission.hasPermissions(this, cameraPermission)
        if (granted) {
            openCamera()
        } else {
            onCameraDenied()
        }
    }

    private fun onCameraDenied() {}

    private fun openCamera() {
        startCameraCapture()
    }

    private fun onStorageRequestFailed(it: List<String>?) {
        val target = this
        // Mirrors the camera denial handling for the storage permission, with pickImage as the
        // success path.
        val isShowTip = AndPermission.hasAlwaysDeniedPermission(target, storagePermission)
        if (isShowTip) {
            PermissionRationaleHelper.showRationale(target, it.orEmpty()) { retryStoragePermission() }
        } else {
            onStorageDenied()
        }
    }

    private fun retryStoragePermission() {
        val granted = AndPermission.hasPermissions(this, storagePermission)
        if (granted) {
            pickImage()
        } else {
            onStorageDenied()
        }
    }

    private fun onStorageDenied() {}

    private fun pickImage() {
        openGalleryIntent()
    }

    private fun openGalleryIntent() {
        // Clears any earlier camera path so that handlePickResult cannot fall back to a stale
        // capture file after a gallery pick.
        cameraImagePath = null
        val requestIntent = Intent(Intent.ACTION_PICK)
        requestIntent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        requestIntent.type = "image/*"
        try {
            // A missing picker app throws here; the exception is only printed, and the tap does
            // nothing.
            startActivityForResult(requestIntent, requestCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startCameraCapture() {
        try {
            val file = (FileUtils.getCachePath(this@LoginUserAvatarActivity)
                    + cameraImgPrefix
                    + UUID.randomUUID().toString()
                    + ".png")
            // Each capture writes to a new random file name in the cache directory, so successive
            // captures don't overwrite each other.
            imageUri = getFileUri(this, File(file))
            cameraImagePath = file
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // These flags let the camera app write to the FileProvider URI given as EXTRA_OUTPUT.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results are dropped for both request types, so a cancelled crop never reaches
        // compression.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Gallery and camera results go to handlePickResult, which starts the crop.
        if (requestCode == this.requestCode) {
            handlePickResult(requestCode, resultCode, data)
            return
        }
        // result of the crop screen
        if (requestCode == Crop.REQUEST_CROP) {
            // The spinner raised here is hidden by compression errors or by the upload outcome in
            // uploadFile.
            showLoading(getString(R.string.update_person_head_image))
            compressAndUpload()
        }
    }

    private fun compressAndUpload() {
        try {
            // Compresses the crop output named by avatarPath into the cache directory, then hands
            // the compressed file to uploadFile.
            Luban.with(this)
                .load(avatarPath)
                .setTargetDir(FileUtils.getCachePath(this))
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {}
                    override fun onError(i: Int, e: Throwable?) {
                        e?.printStackTrace()
                        hideLoading()
                    }
                    override fun onSuccess(i: Int, file: File?) {
                        // The compressor reports asynchronously, so the view lookups below are
                        // skipped once the screen is finishing or destroyed.
                        if (isActivityGone()) {
                            return
                        }
                        try {
                            var mimeType = UserUtils.getMimeType(file?.path)
                            val headImgView = findViewById<ImageView>(R.id.userHeadImg)
                            loadImage(headImgView, file?.path)
                            // The spinner stays up until the upload reports back.
                            uploadFile(file?.path, mimeType)
                        } catch (e: Exception) {
                        }
                    }
                }).launch()
        } catch (e: Exception) {
            // A failure while setting up compression is only tracked as an event here.
            HiUBT.getInstance().track(ExposeEvent("usr", "usr_info", "usr_head_image", "usr_head_image", 1))
        }
    }

    private fun isActivityGone(): Boolean {
        return isDestroyed || isFinishing
    }

    fun onPublishFinished() {}

    private fun startCrop(mediaPath: String?) {
        try {
            // The source URI is kept in imageUri, and avatarPath is pointed at a fresh cache file
            // that the crop screen will write. compressAndUpload later reads that file.
            imageUri = Uri.fromFile(File(mediaPath))
            avatarPath = (FileUtils.getCachePath(this) + headImgPrefix
                + UUID.randomUUID().toString() + ".png")
            Crop.getInstance()
                .with(imageUri)
                .output(Uri.fromFile(File(avatarPath)))
                .start(this)
        } catch (e: Exception) {
            HiUBT.getInstance().track(ExposeEvent("usr", "usr_info", "usr_crop_image", "usr_crop_image", 1))
        }
    }

    private fun uploadFile(imagePath: String?, mimeType: String?) {
        // A null compressed path ends the flow here; avatarPath keeps the crop output, which a
        // save would then send.
        if (imagePath == null) {
            hideLoading()
            return
        }
        val uploadService = HelloRouter.getService(IPostcardPublishService::class.java)
        if (uploadService != null) {
            isUploading = true
            // Uploads to the "moments_covers" target. The callbacks post hideLoading through
            // runOnUiThread, so they may arrive on any thread.
            uploadService.uploadFileToOSS(this, "moments_covers", imagePath,
                object : UploadStateListener {
                    override fun onUploadFailure(e: Exception) {
                        // On failure avatarPath goes back to the incoming extra, so a save sends
                        // the avatar the screen opened with, or null.
                        avatarPath = intent.getStringExtra(AVATAR_EXTRA)
                        isUploading = false
                        runOnUiThread { hideLoading() }
                    }
                    override fun onProgress(currentSize: Long, totalSize: Long, percent: Int) {}
                    override fun onUploadComplete(result: OSSAsyncTask<PutObjectResult>?) {}
                    override fun onUploadResult(url: String) {
                        // On success the remote URL replaces the local path, and that URL is what
                        // saveUserInfo sends.
                        avatarPath = url
                        isUploading = false
                        runOnUiThread { hideLoading() }
                    }
                })
        } else {
            hideLoading()
        }
    }

    private fun getProviderUri(context: Context, file: File): Uri {
        // The authority is the package name, so the manifest's FileProvider must declare that same
        // authority for this lookup to succeed.
        return FileProvider.getUriForFile(context, context.applicationInfo.packageName, file)
    }

    private fun getFileUri(context: Context, file: File?): Uri? {
        file ?: return null
        var realUri = null as Uri?
        try {
            realUri = if (Build.VERSION.SDK_INT >= 24) {
                getProviderUri(context, file)
            } else {
                Uri.fromFile(file)
            }
        } catch (e: Exception) {
            // On failure this returns null, and the capture intent then carries a null
            // EXTRA_OUTPUT.
            e.printStackTrace()
        }
        return realUri
    }

    private fun saveUserInfo() {
        // Saving mid-upload would send the local crop path instead of a URL, so the tap is refused
        // with a toast.
        if (isUploading) {
            Toast.makeText(this, "头像上传中，请稍候", Toast.LENGTH_SHORT).show()
            return
        }
        coroutine.launch {
            val response = PetNetClient.getService().updateProfile(UpdateProfileRequest().apply {
                // Sends the current avatarPath, which may be the incoming URL, the uploaded URL, a
                // local path or null, along with the field's nickname.
                setAvatar(avatarPath)
                setNickname(findViewById<EditText>(R.id.userNickName).text.toString())
            }).await()
            // Preferences, toasts and finish run on the main thread once the network call has
            // returned.
            withContext(Dispatchers.Main) {
                if (response.isSuccess) {
                    // On success, the saved nickname and avatar are stored under fixed keys in the
                    // shared preference file, and the screen closes. A failure shows the server's
                    // message and keeps the screen open.
                    SPHandle.getInstance(this@LoginUserAvatarActivity, "sp_miaowa_shareinfo").putString("key_miaowa_nickname_info", findViewById<EditText>(R.id.userNickName).text.toString())
                    SPHandle.getInstance(this@LoginUserAvatarActivity, "sp_miaowa_shareinfo").putString("key_miaowa_avatar_info", avatarPath)
                    finish()
                } else {
                    Toast.makeText(this@LoginUserAvatarActivity, response.msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    fun handlePickResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // These checks repeat the ones in onActivityResult, so the method also stays correct if it
        // is called on its own.
        if (requestCode != this.requestCode) {
            return
        }
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // A gallery pick returns its image in data.data. A camera capture with EXTRA_OUTPUT
        // usually returns no data, so its path comes from imageUri instead. A null imageUri ends
        // the flow without cropping.
        val mediaPath = if (data != null && data.data != null) {
            val path = GetImagePathUtil.getImagePath(this, data.data)
            // An unresolvable path falls back to cameraImagePath, which is null unless the
            // latest request was a camera capture.
            if (TextUtils.isEmpty(path)) cameraImagePath else path
        } else {
            val path = GetImagePathUtil.getImagePath(this, imageUri ?: return)
            if (TextUtils.isEmpty(path)) cameraImagePath else path
        }
        // The crop runs even if mediaPath is null; startCrop's catch then only tracks an event.
        startCrop(mediaPath)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the coroutine helper used by saveUserInfo when the screen goes away.
        coroutine.destroy()
    }

}
