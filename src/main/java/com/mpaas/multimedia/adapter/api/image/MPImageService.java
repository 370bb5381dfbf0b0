/*
 * Provides image loading into an ImageView and image upload as a process-wide singleton over the
 * library's image service protocol. A load request is checked and then sent down one of two
 * branches, raw bytes or a string path. Options are converted through MPImageDisplayOptions,
 * caller callbacks are adapted from the library's callback interfaces, and results are wrapped in
 * MPMediaTask and MPImageRes. Both upload entry points share doUpload, which builds one
 * APImageUpRequest from either raw data or a path. Each input check shown logs through
 * MPMediaLogger and returns null.
 */
package com.mpaas.multimedia.adapter.api.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMultimediaImageServiceProtocol;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageUploadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageUpRequest;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageUploadRsp;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.NoAlipayFrameworkUtils;
import com.mpaas.multimedia.adapter.api.MPMediaService;
import com.mpaas.multimedia.adapter.api.MPMediaTask;
import com.mpaas.multimedia.adapter.api.log.MPMediaLogger;

public class MPImageService extends MPMediaService {

    private static final String TAG = "MPImageService";
    private static volatile MPImageService INSTANCE;

    private APMultimediaImageServiceProtocol imageService;

    private MPImageService() {
    }

    /**
     * 获取图片 service
     * @param context
     * @return
     */
    public static MPImageService getInstance(Context context) {
        // Double-checked locking: init runs once under the class lock before INSTANCE is assigned,
        // and the contexts of later callers are ignored.
        if (INSTANCE == null) {
            synchronized (MPImageService.class) {
                if (INSTANCE == null) {
                    MPImageService instance = new MPImageService();
                    init(context);
                    INSTANCE = instance;
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Fetches the library image service on first use and keeps it for every later call on this
     * instance.
     */
    private APMultimediaImageServiceProtocol getService() {
        if (imageService == null) {
            synchronized (MPImageService.class) {
                if (imageService == null) {
                    imageService =
                            NoAlipayFrameworkUtils.getMediaService(APMultimediaImageServiceProtocol.class);
                }
            }
        }
        return imageService;
    }

    /**
     * Non-empty fileData wins over path; the path is used only when the data is null or
     * zero-length. If both are empty, no upload starts and null is returned. For example,
     * zero-length data with path "x.jpg" uploads from the path.
     */
    private MPMediaTask doUpload(final String path, final byte[] fileData,
                                   final MPImageUploadCallback callback, final MPImageUploadOptions options) {
        final APImageUpRequest imageRequest = new APImageUpRequest();
        if (fileData == null || fileData.length == 0) {
            if (TextUtils.isEmpty(path)) {
                MPMediaLogger.error(TAG, "try to upload image, but both image path and image " +
                        "data are empty.");
                return null;
            }
            imageRequest.path = path;
        } else {
            imageRequest.fileData = fileData;
        }
        // Without a callback the request's callback stays unset. Error and success build the task
        // from the response's task status, and the exception passed to onError is not forwarded.
        if (callback != null) {
            imageRequest.callback = new APImageUploadCallback() {
                @Override
                public void onCompressSucc(Drawable drawable) {
                    callback.onCompress(drawable);
                }

                @Override
                public void onError(APImageUploadRsp apImageUploadRsp, Exception e) {
                    callback.onError(MPMediaTask.from(apImageUploadRsp.getTaskStatus()),
                            MPImageRes.from(apImageUploadRsp));
                }

                @Override
                public void onProcess(APMultimediaTaskModel apMultimediaTaskModel,
                                      int progress) {
                    callback.onProgress(MPMediaTask.from(apMultimediaTaskModel), progress);
                }

                @Override
                public void onStartUpload(APMultimediaTaskModel apMultimediaTaskModel) {
                    callback.onStart(MPMediaTask.from(apMultimediaTaskModel));
                }

                @Override
                public void onSuccess(APImageUploadRsp apImageUploadRsp) {
                    callback.onFinish(MPMediaTask.from(apImageUploadRsp.getTaskStatus()),
                            MPImageRes.from(apImageUploadRsp));
                }
            };
        }
        // The timeout is applied apart from the compression option and only when positive, so 0
        // leaves the request's own timeout as it was.
        if (options != null) {
            imageRequest.option = options.toAPImageUploadOption();
            int timeout = options.getTimeout();
            if (timeout > 0) {
                imageRequest.setTimeout(timeout);
            }
        }
        APMultimediaTaskModel task =
                getService().uploadImage(imageRequest, null);
        return MPMediaTask.from(task);
    }

    /**
     * 删除图片缓存
     * @param req
     * @return
     */
    public int deleteCache(MPImageReq req) {
        // Deletes by the request's derived path, so a bytes-only request with no path set passes
        // null.
        return getService().deleteCache(req.getPath());
    }

    /**
     * 加载图片
     * @param req
     * @param imageView
     * @param callback 可以为 null
     * @param options 可以为 null
     * @return
     */
    public MPMediaTask loadImage(MPImageReq req, ImageView imageView,
                                   MPImageDownloadCallback callback, MPImageDisplayOptions options) {
        // The adapter is built up front but is handed to the library only in the path branch
        // below.
        APImageDownLoadCallback imageDownLoadCallback = callback != null ?
                new APImageDownLoadCallback() {
                    @Override
                    public void onError(APImageDownloadRsp apImageRsp, Exception e) {
                        callback.onError(MPMediaTask.from(apImageRsp.taskModel),
                                MPImageRes.from(apImageRsp));
                    }

                    @Override
                    public void onProcess(String url, int i) {
                        callback.onProcess(i);
                    }

                    @Override
                    public void onSucc(APImageDownloadRsp apImageRsp) {
                        callback.onFinish(MPMediaTask.from(apImageRsp.taskModel),
                                MPImageRes.from(apImageRsp));
                    }
                } : null;
        // Null options are replaced by a default build so the later getters never dereference
        // null. That build has width and height -1 and no placeholder.
        MPImageDisplayOptions mpOptions = options;
        if (mpOptions == null) {
            mpOptions = new MPImageDisplayOptions.Builder().build();
        }
        APMultimediaTaskModel task;
        MPImageReq.LoadType loadType = req.getLoadType();
        // Bytes load: only placeholder, width and height from the options reach the library. Scale
        // type, plugin and memory caching are not used, and no callback is passed.
        if (loadType == MPImageReq.LoadType.BYTES) {
            byte[] imageData = req.getBytes();
            if (imageData == null || imageData.length == 0) {
                MPMediaLogger.error(TAG, "load type is bytes but byte data is empty.");
                return null;
            }
            task = getService().loadImage(imageData, imageView, mpOptions.getPlaceholder(),
                    mpOptions.getWidth(), mpOptions.getHeight(), null, null, null);
        } else {
            // Every other load type needs a non-empty path, including a null type from a request
            // built with setPath. RES_ID is rejected only after the path check, because setResId
            // always yields a non-empty path.
            String path = req.getPath();
            if (TextUtils.isEmpty(path)) {
                MPMediaLogger.error(TAG, "load type is " + loadType + ", but image path is" +
                        " empty.");
                return null;
            }
            if (loadType == MPImageReq.LoadType.RES_ID) {
                MPMediaLogger.error(TAG, "load type is RES_ID, should not call loadImage(), try" +
                        " loadDrawable() please.");
                return null;
            }
            // Passing null as the context leaves the library builder's context unset.
            task = getService().loadImage(path, imageView, mpOptions.toDisplayImageOptions(null),
                    imageDownLoadCallback, null);
        }
        // A null task from the library is returned as null instead of being wrapped.
        if (task == null) {
            return null;
        } else {
            return MPMediaTask.from(task);
        }
    }

    /**
     * 设置图片到 ImageView（url/cid）
     * @param path 可以是 url 或者是本地资源路径，如 file:///xxx
     * @param imageView
     * @param callback
     * @param options
     * @return
     */
    public MPMediaTask loadImage(String path, ImageView imageView,
                                   MPImageDownloadCallback callback, MPImageDisplayOptions options) {
        // setPath leaves loadType null, which sends the request down the path branch; an empty
        // path makes the call return null.
        MPImageReq req = new MPImageReq();
        req.setPath(path);
        return loadImage(req, imageView, callback, options);
    }

    /**
     * 设置图片到 ImageView （bytes）
     * @param data
     * @param imageView
     * @param callback
     * @param options
     * @return
     */
    public MPMediaTask loadImage(byte[] data, ImageView imageView,
                                   MPImageDownloadCallback callback, MPImageDisplayOptions options) {
        // setBytes marks the request as BYTES even when data is null, and the main overload then
        // rejects it.
        MPImageReq req = new MPImageReq();
        req.setBytes(data);
        return loadImage(req, imageView, callback, options);
    }

    /**
     * 上传图片
     * @param path 必填，图片路径
     * @param callback 也可以为 null
     * @param options 也可以为 null
     * @return
     */
    public MPMediaTask upload(final String path, final MPImageUploadCallback callback,
                                   final MPImageUploadOptions options) {
        return doUpload(path, null, callback, options);
    }

    /**
     * 上传图片
     * @param data 必填，图片原始数据
     * @param callback
     * @param options
     * @return
     */
    public MPMediaTask upload(byte[] data, MPImageUploadCallback callback,
                                   MPImageUploadOptions options) {
        return doUpload(null, data, callback, options);
    }
}
