/*
 * Exposes file upload, download, cancellation and cache deletion as a process-wide singleton over
 * the multimedia library's file service. Each call fetches the library service lazily through
 * getService and converts the caller's request with toAPFileDownloadReq or toAPFileUploadReq.
 * Results are wrapped in MPMediaTask and MPFileRes. Asynchronous calls turn the library's callback
 * interface into the caller's simpler callback and drop the extra byte counts; synchronous calls
 * return the converted response directly.
 */
package com.mpaas.multimedia.adapter.api.file;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileUploadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileUploadRsp;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.NoAlipayFrameworkUtils;
import com.mpaas.multimedia.adapter.api.MPMediaService;
import com.mpaas.multimedia.adapter.api.MPMediaTask;

/**
 * 文件上传下载
 */
public class MPFileService extends MPMediaService {

    /**
     * Assigned only after init(context) has returned, so a non-null value means initialisation ran
     * once.
     */
    private static volatile MPFileService INSTANCE;

    /**
     * Resolved on first use by getService rather than in the constructor.
     */
    private APMFileService fileService;

    private MPFileService() {
    }

    /**
     * 获取文件 service
     * @param context
     * @return
     */
    public static MPFileService getInstance(Context context) {
        // Double-checked locking: once the instance exists, the unlocked read skips the lock, and
        // the second check inside the lock stops two threads that both saw null from each running
        // init. The new instance sits in a local until init returns, and only the first caller's
        // context ever reaches init.
        if (INSTANCE == null) {
            synchronized (MPFileService.class) {
                if (INSTANCE == null) {
                    MPFileService instance = new MPFileService();
                    init(context);
                    INSTANCE = instance;
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Looks up the library's file service on the first call and reuses it for every later call on
     * this instance.
     */
    private APMFileService getService() {
        if (fileService == null) {
            synchronized (MPFileService.class) {
                if (fileService == null) {
                    fileService =
                            NoAlipayFrameworkUtils.getMediaService(APMFileService.class);
                }
            }
        }
        return fileService;
    }

    public void cancelDownload(String taskId) {
        getService().cancelLoad(taskId);
    }

    public void cancelUpload(String taskId) {
        getService().cancelUp(taskId);
    }

    public boolean deleteFileCache(String cloudId) {
        return getService().deleteFileCache(cloudId);
    }

    /**
     * 下载文件
     * @param req
     * @param callback 也可以为 null
     * @return
     */
    public MPMediaTask download(MPFileReq req, MPFileDownloadCallback callback) {
        // When callback is null no listener is passed, so the task still starts and the caller
        // gets only the returned task handle. Each forwarded event builds a new MPMediaTask from
        // the model it receives.
        APMultimediaTaskModel task = getService().downLoad(req.toAPFileDownloadReq(),
                callback != null ? new APFileDownCallback() {
                    // Batch progress is ignored; only single-file progress reaches the caller.
                    @Override
                    public void onDownloadBatchProgress(APMultimediaTaskModel apMultimediaTaskModel,
                                                        int index, int total,
                                                        long defaultFullSize, long bytesWritten) {
                        // no-op
                    }

                    @Override
                    public void onDownloadError(APMultimediaTaskModel apMultimediaTaskModel,
                                                APFileDownloadRsp apFileRsp) {
                        callback.onError(MPMediaTask.from(apMultimediaTaskModel),
                                MPFileRes.from(apFileRsp));
                    }

                    @Override
                    public void onDownloadFinished(APMultimediaTaskModel apMultimediaTaskModel,
                                                   APFileDownloadRsp apFileRsp) {
                        callback.onFinish(MPMediaTask.from(apMultimediaTaskModel),
                                MPFileRes.from(apFileRsp));
                    }

                    // Only the percentage is forwarded; writeCount and totalCount are dropped.
                    @Override
                    public void onDownloadProgress(APMultimediaTaskModel apMultimediaTaskModel,
                                                   int progress, long writeCount,
                                                   long totalCount) {
                        callback.onProgress(MPMediaTask.from(apMultimediaTaskModel), progress);
                    }

                    @Override
                    public void onDownloadStart(APMultimediaTaskModel apMultimediaTaskModel) {
                        callback.onStart(MPMediaTask.from(apMultimediaTaskModel));
                    }
                } : null, null);
        return MPMediaTask.from(task);
    }

    /**
     * 同步下载文件
     * @param req
     * @return 返回下载结果
     */
    public MPFileRes downloadSync(MPFileReq req) {
        // Returns the library's synchronous response converted to MPFileRes; both extra arguments
        // are passed as null.
        APFileDownloadRsp res = getService().downLoadSync(req.toAPFileDownloadReq(), null, null);
        return MPFileRes.from(res);
    }

    /**
     * 上传文件
     * @param req
     * @param callback 也可以为 null
     * @return
     */
    public MPMediaTask upload(MPFileReq req, MPFileUploadCallback callback) {
        // Mirrors download: a null callback sends no listener, and upload events are forwarded
        // with the same task conversion. Finished and error results come from
        // MPFileRes.from(APFileUploadRsp), which takes the cloud id from the echoed request.
        APMultimediaTaskModel task =  getService().upLoad(req.toAPFileUploadReq(),
                callback != null ? new APFileUploadCallback() {
                    @Override
                    public void onUploadError(APMultimediaTaskModel model, APFileUploadRsp rsp) {
                        callback.onError(MPMediaTask.from(model), MPFileRes.from(rsp));
                    }

                    @Override
                    public void onUploadFinished(APMultimediaTaskModel model,
                                                 APFileUploadRsp rsp) {
                        callback.onFinish(MPMediaTask.from(model), MPFileRes.from(rsp));
                    }

                    @Override
                    public void onUploadProgress(APMultimediaTaskModel model, int progress,
                                                 long uploadByte, long count) {
                        // uploadByte and count are dropped; only the percentage is forwarded.
                        callback.onProgress(MPMediaTask.from(model), progress);
                    }

                    @Override
                    public void onUploadStart(APMultimediaTaskModel model) {
                        callback.onStart(MPMediaTask.from(model));
                    }
                }: null, null);
        return MPMediaTask.from(task);
    }

    /**
     * 同步上传文件
     * @param req
     * @return 返回上传结果
     */
    public MPFileRes uploadSync(MPFileReq req) {
        APFileUploadRsp res = getService().upLoadSync(req.toAPFileUploadReq(), null, null);
        return MPFileRes.from(res);
    }
}
