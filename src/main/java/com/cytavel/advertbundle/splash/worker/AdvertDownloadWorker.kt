/*
 * Fetches the splash advert configuration in a background WorkManager job and keeps a local cache
 * of advert media in step with it. doWork makes a blocking Retrofit call and stores the returned
 * position and guide data. clearExpiredFiles then deletes cached files that no guide entry names,
 * and fills files in the same order as the guide list. The download loop relies on that order,
 * pairing list[i] with files[i] and fetching only entries whose file is missing. enqueue schedules
 * the job as unique work.
 */
package com.cytavel.advertbundle.splash.worker

import android.content.Context
import android.os.Environment
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.cytavel.advertbundle.Advert
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.splash.model.api.SplashAdvertRequest
import com.cytavel.advertbundle.splash.model.entity.AdInfo
import com.cytavel.advertbundle.splash.model.entity.AdvertBean
import com.cytavel.advertbundle.utils.AdUtil
import com.cytavel.advertbundle.utils.AdUtils
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.util.Base64
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.utils.FileUtils
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.publicbundle.utils.TipUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.apache.commons.io.FilenameUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class AdvertDownloadWorker(
    var context: Context,
    params: WorkerParameters
) : Worker(context, params) {
    /**
     * Holds both the download temp files and the final media files, so clearExpiredFiles also
     * deletes any temp file whose name is not a listed contentId.
     */
    private var filePath: String = FileUtils.getFilePath(context, Environment.DIRECTORY_DCIM)
    /**
     * clearExpiredFiles appends to this and nothing clears it, so it matches the guide list only
     * when that method runs once per worker instance, before the download loop.
     */
    private var files = ArrayList<File>()
    /**
     * Downloads synchronously on the worker thread into a temp file and writes the target only
     * after the whole body has been read; an existing target returns early without any request.
     */
    private fun downloadFile(urlStr: String, file: File) {
        if (file.exists()) {
            return
        }
        var inputStream: InputStream? = null
        val buffer = ByteArray(4096)
        var total = 0L
        var progress = 0
        var output: FileOutputStream? = null
        val nameBytes = file.name.toByteArray(charset("utf-8"))
        // 先下载到以编码后文件名命名的临时文件,完成后再复制到目标文件
        val fileName = Base64.encode(nameBytes, 0, nameBytes.size)
        val tempFile = File(filePath, fileName)
        if (tempFile.exists()) {
            tempFile.delete()
        }
        val request = Request.Builder().url(urlStr).build()
        val okHttpClient = OkHttpClient.Builder().build()
        // An IOException from execute is thrown before the try below, so it reaches doWork's catch
        // and fails the whole run.
        val response: Response = okHttpClient.newCall(request).execute()
        if (response.isSuccessful) {
            try {
                val body = response.body()
                    ?: run {
                        HiLogger.log(TAG, ">>>下载失败")
                        return
                    }

                var lastProgress = 0
                val total1 = body.contentLength()

                inputStream = body.byteStream()

                output = FileOutputStream(tempFile)
                while (inputStream.read(buffer).also { progress = it } > 0) {
                    output.write(buffer, 0, progress)
                    total += progress
                    // Percentage of bytes read so far over the declared length, used only for
                    // logging; for example 2048 of 4096 bytes logs 50.
                    lastProgress = (total * 1.0f / total1 * 100).toInt()
                    HiLogger.log(TAG, ">>>正在下载 $lastProgress")
                }
                output.flush()
                // IOExceptions inside this block are logged and swallowed, so doWork still returns
                // success after a failed download.
                FileUtils.copyFile(tempFile.path, file.path)
                HiLogger.log(TAG, ">>>下载完成")
            } catch (e: IOException) {
                HiLogger.log(TAG, ">>>下载失败---$e")
                e.printStackTrace()
            } finally {
                try {
                    inputStream?.close()
                    output?.close()
                } catch (e: IOException) {
                    HiLogger.log(TAG, ">>>下载失败---" + e)
                    e.printStackTrace()
                }
            }
        } else {
            response.close()
            HiLogger.log(TAG, ">>>下载失败")
        }
    }

    /**
     * Deletes every cached file whose name no guide entry gives and clears the tip record keyed by
     * that name; a null or empty list deletes every cached file. It also fills files, in list
     * order.
     */
    private fun clearExpiredFiles(list: List<AdInfo>?) {
        val files1 = File(filePath).listFiles()
        if (!list.isNullOrEmpty()) {
            for (adInfo in list) {
                // getName keeps only the last path segment of contentId, so each entry maps to a
                // file directly inside the cache directory.
                files.add(File(filePath, FilenameUtils.getName(adInfo.contentId)))
            }
        }
        val diffList: Set<File> = files1.subtract(files)
        for (file in diffList) {
            HiLogger.log(TAG, "过期文件文件名" + file.name)
            TipUtils.clearTipRecord(context, "last_freedeposit_ridecard_count" + file.name, "last_freedeposit_ridecard_time" + file.name)
            file.delete()
        }
    }

    /**
     * Returns failure only when an exception escapes; an unsuccessful HTTP response or a
     * HiResponse that is not a success still returns success and leaves the cache untouched.
     */
    override fun doWork(): Result {
        HiLogger.log(TAG, "获取广告信息,后续独立接口调用！！！")
        try {
            val response: retrofit2.Response<HiResponse<AdvertBean>> = AdvertNetClient.getPlatformService(AdRequestService::class.java)
                .loadSplashAdvert(SplashAdvertRequest()).execute()
            if (response.isSuccessful) {
                val initResponse: HiResponse<AdvertBean>? = response.body()
                if (initResponse != null && initResponse.isSuccess) {
                    AdUtils.saveSplashPosInfo(
                        context, initResponse.data.posInfo,
                        initResponse.data.evPosInfo, initResponse.data.taxiPosInfo
                    )
                    AdUtils.saveEndPosInfo(
                        context, initResponse.data.endPosInfo,
                        initResponse.data.evEndPosInfo
                    )
                    val list = initResponse.data.guideInfo
                    // 存储广告信息
                    AdUtil.saveGuideInfo(context, JsonUtils.toJson(list))
                    // Must run before the loop below, which indexes files by the guide list's
                    // positions.
                    clearExpiredFiles(list)
                    if (!list.isNullOrEmpty()) {
                        for (i in list.indices) {
                            val info = list[i]
                            if (!files[i].exists()) {
                                // A mediaType of 2 selects the video URL and any other value the
                                // high quality image URL; entries with no URL are skipped.
                                val url =
                                    if (info.mediaType == 2) info.videoUrl else info.highQualityImgUrl
                                if (!url.isNullOrEmpty()) {
                                    HiLogger.log(TAG, "开始下载广告$i")
                                    downloadFile(url, files[i])
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            HiLogger.e(TAG, e.message)
            return Result.failure()
        }
        return Result.success()
    }

    companion object {
        private val TAG = AdvertDownloadWorker::class.java.name

        @JvmStatic
        fun enqueue() {
            val request = OneTimeWorkRequest.Builder(
                AdvertDownloadWorker::class.java
            ).build()
            //通过beginUniqueWork启动,已有同名任务时保留原任务
            WorkManager.getInstance(Advert.Companion.getContext()).beginUniqueWork("download", ExistingWorkPolicy.KEEP, request).enqueue()
        }
    }
}
