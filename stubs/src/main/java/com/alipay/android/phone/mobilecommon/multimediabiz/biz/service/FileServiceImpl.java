// Stand-in for the mPaaS multimedia SDK (com.alipay.android.phone.mobilecommon.multimedia), which no registry serves: the file transfer service over the media cloud store (async tasks run on a worker thread)
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.service;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileUploadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadReq;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileRsp;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileUploadReq;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileUploadRsp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileServiceImpl implements APMFileService {
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static final Set<String> canceled = Collections.synchronizedSet(new HashSet<String>());
    private final MediaCloudStore store;

    FileServiceImpl(MediaCloudStore store) {
        this.store = store;
    }

    @Override
    public APMultimediaTaskModel downLoad(final APFileDownloadReq req, final APFileDownCallback callback, String business) {
        final APMultimediaTaskModel task = new APMultimediaTaskModel(UUID.randomUUID().toString());
        task.setCloudId(req.getCloudId());
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onDownloadStart(task);
                }
                APFileDownloadRsp rsp = canceled.remove(task.getTaskId()) ? canceled(new APFileDownloadRsp(), req) : download(req);
                task.setStatus(rsp.getRetCode() == APFileRsp.CODE_SUCCESS ? APMultimediaTaskModel.STATUS_SUCCESS : APMultimediaTaskModel.STATUS_FAIL);
                if (callback == null) {
                    return;
                }
                if (rsp.getRetCode() == APFileRsp.CODE_SUCCESS) {
                    long size = new File(req.getSavePath()).length();
                    callback.onDownloadProgress(task, 100, size, size);
                    callback.onDownloadFinished(task, rsp);
                } else {
                    callback.onDownloadError(task, rsp);
                }
            }
        });
        return task;
    }

    @Override
    public APFileDownloadRsp downLoadSync(APFileDownloadReq req, APFileDownCallback callback, String business) {
        return download(req);
    }

    private APFileDownloadRsp download(APFileDownloadReq req) {
        APFileDownloadRsp rsp = new APFileDownloadRsp();
        rsp.setFileReq(req);
        rsp.setTraceId(UUID.randomUUID().toString());
        try {
            if (req.getSavePath() == null) {
                return result(rsp, APFileRsp.CODE_PARAM_ERROR, "no save path");
            }
            byte[] content = store.get(req.getCloudId());
            if (content == null) {
                return result(rsp, APFileRsp.CODE_FILE_NOT_FOUND, "no file " + req.getCloudId());
            }
            File target = new File(req.getSavePath());
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            try (OutputStream out = new FileOutputStream(target)) {
                out.write(content);
            }
            return result(rsp, APFileRsp.CODE_SUCCESS, "ok");
        } catch (Exception e) {
            return result(rsp, APFileRsp.CODE_IO_ERROR, String.valueOf(e));
        }
    }

    @Override
    public APMultimediaTaskModel upLoad(final APFileUploadReq req, final APFileUploadCallback callback, String business) {
        final APMultimediaTaskModel task = new APMultimediaTaskModel(UUID.randomUUID().toString());
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onUploadStart(task);
                }
                APFileUploadRsp rsp = canceled.remove(task.getTaskId()) ? canceled(new APFileUploadRsp(), req) : upload(req);
                task.setCloudId(req.getCloudId());
                task.setStatus(rsp.getRetCode() == APFileRsp.CODE_SUCCESS ? APMultimediaTaskModel.STATUS_SUCCESS : APMultimediaTaskModel.STATUS_FAIL);
                if (callback == null) {
                    return;
                }
                if (rsp.getRetCode() == APFileRsp.CODE_SUCCESS) {
                    long size = new File(req.getSavePath()).length();
                    callback.onUploadProgress(task, 100, size, size);
                    callback.onUploadFinished(task, rsp);
                } else {
                    callback.onUploadError(task, rsp);
                }
            }
        });
        return task;
    }

    @Override
    public APFileUploadRsp upLoadSync(APFileUploadReq req, APFileUploadCallback callback, String business) {
        return upload(req);
    }

    /** Stores the local file and sets the cloud id it got on the request. */
    private APFileUploadRsp upload(APFileUploadReq req) {
        APFileUploadRsp rsp = new APFileUploadRsp();
        rsp.setFileReq(req);
        rsp.setTraceId(UUID.randomUUID().toString());
        try {
            File source = req.getSavePath() == null ? null : new File(req.getSavePath());
            if (source == null || !source.isFile()) {
                return result(rsp, APFileRsp.CODE_FILE_NOT_FOUND, "no local file " + req.getSavePath());
            }
            req.setCloudId(store.put(Files.readAllBytes(source.toPath())));
            return result(rsp, APFileRsp.CODE_SUCCESS, "ok");
        } catch (Exception e) {
            return result(rsp, APFileRsp.CODE_IO_ERROR, String.valueOf(e));
        }
    }

    private static <T extends APFileRsp> T result(T rsp, int code, String msg) {
        rsp.setRetCode(code);
        rsp.setMsg(msg);
        return rsp;
    }

    private static <T extends APFileRsp> T canceled(T rsp, com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq req) {
        rsp.setFileReq(req);
        return result(rsp, APFileRsp.CODE_CANCELED, "canceled");
    }

    @Override
    public void cancelLoad(String taskId) {
        canceled.add(taskId);
    }

    @Override
    public void cancelUp(String taskId) {
        canceled.add(taskId);
    }

    @Override
    public boolean deleteFileCache(String cloudId) {
        return store.delete(cloudId);
    }
}
