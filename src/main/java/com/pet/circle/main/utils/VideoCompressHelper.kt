/*
 * Compresses a video into an AVC MP4 under a cache subfolder, posting progress, success or failure
 * to a callback on the UI thread. Construction names the output, builds the source info and
 * creates the folder; start() clears the folder, derives a scaled size and capped bitrate, and
 * runs the composer. Results flow into loadCompressedVideo or callBackFail.
 */
package com.pet.circle.main.utils

import android.content.Context
import com.blankj.utilcode.util.FileUtils
import com.daasuu.mp4compose.VideoFormatMimeType
import com.daasuu.mp4compose.composer.Mp4Composer
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.util.MD5Utils
import com.pet.circle.main.model.MtVideoDTO
import java.io.File
import kotlin.concurrent.thread
import kotlin.math.max
import org.jetbrains.anko.runOnUiThread

class VideoCompressHelper(var context: Context, var videoUrl: String, var callback: VideoCompressCallback? = null) {

    companion object {
        const val TEMP_DIR_NAME    = "mt_video_temp"  // 压缩文件的临时目录名
        private const val LOG_TAG  = "fwc"
        private const val PROCESS_KEY = "video_compress_process"
        private const val COMPRESS_POINT_KEY = "compress_point"

        /**
         * 获取到压缩临时目录的绝对路径
         */
        fun getTempDirPath(context: Context): String {
            return context.cacheDir.absolutePath + File.separator + TEMP_DIR_NAME
        }

    }

    interface VideoCompressCallback {
        fun onStart()
        fun onProgress(currentPosition: Int, totalDuration: Int)
        fun onSuccess(videoUrl: String)
        fun onFailure(result: String)
    }

    /**
     * The name mixes the URL with the current time, so two helpers for one video still get
     * different output files.
     */
    private var fileName     = MD5Utils.a(videoUrl + "video_" + System.currentTimeMillis())     // 文件名
    private var videoInfo    = buildVideoInfo(videoUrl)
    /**
     * Initializers run in declaration order; tempDir and fileName must come before outputPath
     * because createOutputPath reads both.
     */
    private var tempDir      = getTempDirPath(context)  // 临时输出的目录
    private var outputPath   = createOutputPath()       // 视频的输出路径
    private var compressedVideo: MtVideoDTO? = null     // 压缩后的视频

    private fun uiThread(function: () -> Unit) {
        context.runOnUiThread { function() }
    }

    /**
     * 回调压缩失败
     */
    private fun callBackFail(error: String?) {
        // A null or blank message is replaced by a fixed fallback text before it is posted to the
        // main thread.
        uiThread {
            this.callback?.onFailure(error.orEmpty().ifBlank { "无报错信息" })
        }
    }

    /**
     * 删除临时目录中的文件
     */
    private fun deleteTempFile() {
        FileUtils.deleteAllInDir(tempDir)
    }

    /**
     * 构造已经压缩的视频资源信息
     */
    private fun loadCompressedVideo() {
        // The info is rebuilt from the output file so that the success callback reports the new
        // path.
        this.compressedVideo = buildVideoInfo(this.outputPath)
        // 成功回调
        this.callBackSuccess()
    }

    /**
     * 复制原视频到输出路径
     */
    private fun copyFileToTempPath() {
        // The copy runs on a background thread, and its outcome is posted back through the same
        // success and failure paths as compression.
        thread {
            val video  = this.videoInfo
            val result = FileUtils.copy(video?.videoUrl, this.outputPath)
            if (result) {
                // 复制成功
                this.loadCompressedVideo()
            } else {
                // 复制失败
                this.callBackFail(null)
            }
        }
    }

    private fun callBackSuccess() {
        this.uiThread {
            // The path comes from compressedVideo, so loadCompressedVideo must have set it first.
            this.callback?.onSuccess(videoUrl = this.compressedVideo?.videoUrl!!)
        }
    }

    /**
     * 计算目标码率，超过 2M 的按 2M 处理
     */
    private fun getTargetBitrate(): Long {
        // Example: 5,000,000 bps becomes 2,000,000, while 1,500,000 stays as it is.
        return if (this.videoInfo?.videoBitrate!! > 2000000L) 2000000L else this.videoInfo?.videoBitrate!!
    }

    /**
     * 预计压缩后的尺寸
     */
    private fun getTargetSize(): Pair<Int, Int> {
        val oriWidth   = this.videoInfo?.videoWidth!!
        val oriHeight  = this.videoInfo?.videoHeight!!
        val maxSize    = max(oriWidth, oriHeight)
        // Integer division keeps videos whose longer side is under 1280 at scale 1; for example,
        // 1920x1080 gives 1920/1280 = 1.5 and a target of 1280x720.
        val times      = if (maxSize / 1280 == 0) 1F else maxSize / 1280L.toFloat()
        var dstWidth   = oriWidth
        var dstHeight  = oriHeight

        // At exactly 1280 the factor is 1.0, so the size is left unchanged.
        if (times > 1) {
            dstWidth   = (oriWidth / times.toFloat()).toInt()
            dstHeight  = (oriHeight / times.toFloat()).toInt()
            //必须是2的整数
            if (dstWidth and 1 == 1) dstWidth -= 1
            if (dstHeight and 1 == 1) dstHeight -= 1
        }

        // A rotation of 90 or 270 swaps the target width and height.
        if (this.videoInfo?.videoRotation == 90 || this.videoInfo?.videoRotation == 270) {
            val tempW = dstWidth
            dstWidth = dstHeight
            dstHeight = tempW
        }
        return dstWidth to dstHeight
    }

    /**
     * 创建导出路径
     */
    private fun createOutputPath(): String {
        FileUtils.createOrExistsDir(this.tempDir)
        return tempDir + File.separator + this.fileName + ".mp4"
    }

    /**
     * 启动压缩
     */
    fun start() {
        // onStart runs synchronously on the caller's thread, before the temp folder is cleared.
        this.callback?.onStart()
        HiLogger.e(LOG_TAG, this.videoInfo?.videoUrl)
        val startTime = System.currentTimeMillis()
        // Clears every file in the shared temp folder, including outputs of earlier helpers,
        // before this run writes its own.
        this.deleteTempFile()
        // 开始处理压缩
        val scaleSize = this.getTargetSize()
        val bitrate   = this.getTargetBitrate()

        Mp4Composer(this.videoInfo?.videoUrl!!, this.outputPath)
            .a(scaleSize.first, scaleSize.second)// 压缩的像素(需要是偶数)
            .a(bitrate.toInt())         // 额定码率
            .a(VideoFormatMimeType.AVC)       // 视频编码方式
            .a(object : Mp4Composer.Listener {
                override fun a(progress: Double) {
                    // A progress of 0.374 is reported as 37 of 100.
                    uiThread {
                        this@VideoCompressHelper.callback?.onProgress(currentPosition = (progress * 100).toInt(), totalDuration = 100)
                    }
                }

                override fun a() {
                    this@VideoCompressHelper.loadCompressedVideo()
                }

                override fun a(exception: Exception) {
                    this@VideoCompressHelper.callBackFail(error = exception.message)
                }

                override fun b() {}

                override fun a(currentTimeUs: Long) {}
            }).a()
    }
}
