/*
 * Shares content through a shared handler, saving the share bitmap to a PNG file first when the
 * share type is "2". share() saves the image if needed and passes the share info to a handler. It
 * reuses that handler once it exists and stores it, so onDestroy can release it. The handler's
 * numeric result type is turned back into a string before it reaches the caller's callback. The
 * companion functions convert share types between their string, numeric and handler forms.
 */
package com.cytavel.magiccube.share

import android.content.Context
import android.graphics.Bitmap
import com.cheyaoshi.ckshare.ShareInfo
import com.cytavel.bifrost.jsbridge.share.BiFrostShareCoreHandler as ShareCoreHandler
import com.cytavel.publicbundle.utils.FileUtils
import java.io.File
import java.io.FileOutputStream

internal class WKShareHelper(private val context: Context) : ILifecycleData {
    /**
     * Starts as a timestamped path at construction, and generateImagePath replaces it before each
     * bitmap save, so each saved image gets a new file name.
     */
    private var imagePath = "${FileUtils.a(context)}${System.currentTimeMillis()}share.png"
    private var shareHandler: ShareCoreHandler? = null

    /**
     * Deletes any existing file at the path, then writes the bitmap as PNG. Exceptions are caught
     * and printed, not rethrown. The bitmap is recycled only when the flag is set, and share
     * passes false, so the caller's bitmap stays usable.
     */
    private fun saveBitmap(
        mbitmap: Bitmap,
        tempImagePath: String = imagePath,
        isImageBitmapNeedRecycle: Boolean = false
    ) {
        try {
            val file = File(tempImagePath)
            if (file.exists()) {
                file.delete()
            }
            FileOutputStream(File(tempImagePath)).use { foStream ->
                if (mbitmap.compress(Bitmap.CompressFormat.PNG, 80, foStream)) {
                    foStream.flush()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (isImageBitmapNeedRecycle && !mbitmap.isRecycled) {
                mbitmap.recycle()
                System.gc()
            }
        }
    }

    private fun generateImagePath(): String {
        imagePath =
            "${FileUtils.a(context)}${System.currentTimeMillis()}share.png"
        return imagePath
    }

    override fun onDestroy() {
        shareHandler?.onDestroy()
    }

    companion object {
        @JvmStatic
        val TAG = "share_WKShareHelper"

        @JvmStatic
        val MAX_COUNT = 5

        /**
         * Turns the handler's numeric type into its string form, e.g. 3 becomes "3" and any value
         * outside 1..4 becomes "".
         */
        private fun invokeCallback(callback: (String, Boolean) -> Unit, i: Int, z: Boolean) {
            callback(formatShareType(i), z)
        }

        // Converts a share type string into its numeric value, -1 when unknown
        fun parseShareType(shareType: String?): Int {
            // "5" maps through MAX_COUNT, giving 5. Null and any other string give -1.
            return when (shareType) {
                "1" -> 1
                "2" -> 2
                "3" -> 3
                "4" -> 4
                "5" -> MAX_COUNT
                else -> -1
            }
        }

        // Converts a numeric share type back into its string form, empty when unknown
        fun formatShareType(type: Int): String {
            return when (type) {
                1 -> "1"
                2 -> "2"
                3 -> "3"
                4 -> "4"
                else -> ""
            }
        }

        // Maps a share type string to the type expected by ShareCoreHandler
        fun mapToHandlerType(shareType: String?): Int {
            // For example, "1" gives 5, "3" gives 2, and null or "4" gives 0.
            return when (shareType) {
                "1" -> 5
                "2", "3" -> 2
                else -> 0
            }
        }
    }

    fun share(shareType: String?, shareInfo: ShareInfo, callback: (String, Boolean) -> Unit) {
        // Only type "2" with a bitmap that is not recycled is saved to a file, and both image
        // fields then point at that new path.
        if (shareInfo.shareImageBtmp != null && !shareInfo.shareImageBtmp.isRecycled && shareType == "2") {
            saveBitmap(shareInfo.shareImageBtmp, generateImagePath(), false)
            shareInfo.shareImageUrl = imagePath
            shareInfo.imagePath = imagePath
        }
        // The first call creates the handler and later calls reuse it. The listener is replaced on
        // every call, so only the latest callback receives results.
        val shareCoreHandler = shareHandler ?: ShareCoreHandler(context)
        shareCoreHandler.setShareInfo(shareInfo)
        shareCoreHandler.setShareResultListener { i, z -> invokeCallback(callback, i, z) }
        shareCoreHandler.handleShare(shareInfo.shareType, mapToHandlerType(shareType))
        shareHandler = shareCoreHandler
    }
}
