// Stand-in for the mPaaS multimedia SDK (com.alipay.android.phone.mobilecommon.multimedia), which no registry serves: the image service: loads from the media cloud store, files, assets or URLs, shows on the main thread; uploads compressed images to the store
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMultimediaImageServiceProtocol;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageUploadOption;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.ImageWorkerPlugin;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageRetMsg;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageUpRequest;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageUploadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageServiceImpl implements APMultimediaImageServiceProtocol {
    private static final String ASSET_PREFIX = "file:///[asset]/";
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static final LruCache<String, byte[]> memCache = new LruCache<>(32);
    private final Context context;
    private final MediaCloudStore store;
    private final Handler main = new Handler(Looper.getMainLooper());

    ImageServiceImpl(Context context, MediaCloudStore store) {
        this.context = context;
        this.store = store;
    }

    @Override
    public APMultimediaTaskModel uploadImage(final APImageUpRequest request, String business) {
        final APMultimediaTaskModel task = new APMultimediaTaskModel(UUID.randomUUID().toString());
        worker.execute(new Runnable() {
            @Override
            public void run() {
                APImageUploadRsp rsp = new APImageUploadRsp();
                rsp.setTaskStatus(task);
                if (request.callback != null) {
                    request.callback.onStartUpload(task);
                }
                try {
                    byte[] source = request.fileData != null ? request.fileData : read(request.path);
                    Bitmap bitmap = source == null ? null : BitmapFactory.decodeByteArray(source, 0, source.length);
                    if (bitmap == null) {
                        throw new IllegalArgumentException("not an image: " + request.path);
                    }
                    APImageUploadOption option = request.option == null ? new APImageUploadOption() : request.option;
                    bitmap = fit(bitmap, option.getImage_x(), option.getImage_y());
                    byte[] out = compress(source, bitmap, option.getQua());
                    if (request.callback != null) {
                        request.callback.onCompressSucc(new BitmapDrawable(context.getResources(), bitmap));
                    }
                    task.setCloudId(store.put(out));
                    task.setStatus(APMultimediaTaskModel.STATUS_SUCCESS);
                    rsp.setRetmsg(new APImageRetMsg(APImageRetMsg.RETCODE.SUCCESS, "ok"));
                    if (request.callback != null) {
                        request.callback.onProcess(task, 100);
                        request.callback.onSuccess(rsp);
                    }
                } catch (Exception e) {
                    task.setStatus(APMultimediaTaskModel.STATUS_FAIL);
                    rsp.setRetmsg(new APImageRetMsg(APImageRetMsg.RETCODE.UPLOAD_FAILED, String.valueOf(e)));
                    if (request.callback != null) {
                        request.callback.onError(rsp, e);
                    }
                }
            }
        });
        return task;
    }

    /** Scales the image down to fit within maxWidth x maxHeight (a size of 0 or less sets no bound). */
    private static Bitmap fit(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = 1f;
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            scale = Math.min(scale, maxWidth / (float) bitmap.getWidth());
        }
        if (maxHeight > 0 && bitmap.getHeight() > maxHeight) {
            scale = Math.min(scale, maxHeight / (float) bitmap.getHeight());
        }
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    private static byte[] compress(byte[] source, Bitmap bitmap, APImageUploadOption.QUALITITY quality) {
        if (quality == APImageUploadOption.QUALITITY.ORIGINAL) {
            return source;
        }
        int jpegQuality;
        switch (quality == null ? APImageUploadOption.QUALITITY.DEFAULT : quality) {
            case HIGH:
                jpegQuality = 90;
                break;
            case MIDDLE:
                jpegQuality = 75;
                break;
            case LOW:
                jpegQuality = 50;
                break;
            default:
                jpegQuality = 80;
                break;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(quality == APImageUploadOption.QUALITITY.WEBP ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG,
                jpegQuality, out);
        return out.toByteArray();
    }

    @Override
    public APMultimediaTaskModel loadImage(final String path, final ImageView imageView, final DisplayImageOptions options,
                                           final APImageDownLoadCallback callback, String business) {
        final APMultimediaTaskModel task = new APMultimediaTaskModel(UUID.randomUUID().toString());
        if (options.getImageOnLoading() != null && imageView != null) {
            showOnMain(imageView, options.getImageOnLoading());
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                APImageDownloadRsp rsp = new APImageDownloadRsp();
                rsp.taskModel = task;
                try {
                    byte[] data = options.isCacheInMem() ? memCache.get(path) : null;
                    rsp.loadFrom = APImageDownloadRsp.LOAD_FROM_MEMORY;
                    if (data == null) {
                        rsp.loadFrom = path.startsWith("cid_") ? APImageDownloadRsp.LOAD_FROM_CLOUD : APImageDownloadRsp.LOAD_FROM_LOCAL;
                        data = read(path);
                    }
                    if (data == null) {
                        throw new java.io.FileNotFoundException(path);
                    }
                    if (options.isCacheInMem()) {
                        memCache.put(path, data);
                    }
                    if (callback != null) {
                        callback.onProcess(path, 100);
                    }
                    deliver(task, data, imageView, options.getWidth(), options.getHeight(), options.getProcessor(), callback, rsp);
                } catch (Exception e) {
                    fail(task, rsp, callback, e);
                }
            }
        });
        return task;
    }

    @Override
    public APMultimediaTaskModel loadImage(final byte[] data, final ImageView imageView, Drawable placeholder, final int width,
                                           final int height, final ImageWorkerPlugin plugin, final APImageDownLoadCallback callback,
                                           String business) {
        final APMultimediaTaskModel task = new APMultimediaTaskModel(UUID.randomUUID().toString());
        if (placeholder != null && imageView != null) {
            showOnMain(imageView, placeholder);
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                APImageDownloadRsp rsp = new APImageDownloadRsp();
                rsp.taskModel = task;
                rsp.loadFrom = APImageDownloadRsp.LOAD_FROM_MEMORY;
                try {
                    deliver(task, data, imageView, width, height, plugin, callback, rsp);
                } catch (Exception e) {
                    fail(task, rsp, callback, e);
                }
            }
        });
        return task;
    }

    private void deliver(APMultimediaTaskModel task, byte[] data, final ImageView imageView, int width, int height,
                         ImageWorkerPlugin plugin, final APImageDownLoadCallback callback, final APImageDownloadRsp rsp) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image");
        }
        bitmap = fit(bitmap, width, height);
        if (plugin != null) {
            bitmap = plugin.process(task, bitmap);
        }
        task.setStatus(APMultimediaTaskModel.STATUS_SUCCESS);
        rsp.imageData = data;
        rsp.setRetmsg(new APImageRetMsg(APImageRetMsg.RETCODE.SUCCESS, "ok"));
        final Bitmap shown = bitmap;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (imageView != null) {
                    imageView.setImageBitmap(shown);
                }
                if (callback != null) {
                    callback.onSucc(rsp);
                }
            }
        });
    }

    private void fail(APMultimediaTaskModel task, final APImageDownloadRsp rsp, final APImageDownLoadCallback callback, final Exception e) {
        task.setStatus(APMultimediaTaskModel.STATUS_FAIL);
        rsp.setRetmsg(new APImageRetMsg(e instanceof java.io.FileNotFoundException ? APImageRetMsg.RETCODE.FILE_NOT_FOUND
                : APImageRetMsg.RETCODE.DECODE_FAILED, String.valueOf(e)));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(rsp, e);
                }
            }
        });
    }

    private void showOnMain(final ImageView imageView, final Drawable drawable) {
        main.post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageDrawable(drawable);
            }
        });
    }

    /** The bytes behind a cloud id, asset path, file path or URL; null when there are none. */
    private byte[] read(String path) throws Exception {
        if (path == null) {
            return null;
        }
        if (path.startsWith("cid_")) {
            return store.get(path);
        }
        if (path.startsWith(ASSET_PREFIX)) {
            try (InputStream in = context.getAssets().open(path.substring(ASSET_PREFIX.length()))) {
                return readAll(in);
            }
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            try (InputStream in = new URL(path).openStream()) {
                return readAll(in);
            }
        }
        File file = new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public int deleteCache(String path) {
        int removed = 0;
        if (path != null && memCache.remove(path) != null) {
            removed++;
        }
        if (store.delete(path)) {
            removed++;
        }
        return removed;
    }
}
