/*
 * Fetches an image with Glide as bitmap bytes, then writes them to a schemeimage folder under the
 * app's external files directory with a timestamped name. Each path ends in one listener call: the
 * saved file's absolute path on success, or null on load failure, unmounted storage or a write
 * error. saveImage can also be called directly with bytes already in hand.
 */
package com.pet.circle.main.photo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cytavel.android.component.logger.core.HiLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageDownloader {

    public static void downloadImage(final Context context, String url, final DownloadFinishListener listener) {
        // The listener hears of a saved file, or of a failure with a null path.
        Glide.with(context).load(url).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                // The millisecond timestamp sets the name, e.g. 1234 gives schemeimage_1234.jpg.
                String name = "schemeimage_" + System.currentTimeMillis() + ".jpg";
                saveImage(context, name, resource, listener);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (listener != null) {
                    listener.onFinish(null);
                }
            }
        });
    }

    public static void saveImage(Context context, String name, byte[] resource, DownloadFinishListener listener) {
        // Without mounted external storage nothing is written and the listener gets a null path.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream fos = null;
            try {
                String logoSavePath = context.getExternalFilesDir("").getAbsolutePath() + "/schemeimage";
                File dirDownLoadFile = new File(logoSavePath);
                // The mkdirs result is not checked; if the folder cannot be made, opening the
                // stream throws an IOException and the listener gets null.
                if (!dirDownLoadFile.exists()) {
                    dirDownLoadFile.mkdirs();
                }
                logoSavePath = logoSavePath + "/" + name;
                fos = new FileOutputStream(logoSavePath);
                fos.write(resource);
                // The path is reported after the write but before the stream is closed in finally.
                if(listener != null){
                    listener.onFinish(logoSavePath);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFinish(null);
                }
            } finally {
                // fos stays null when the failure came before the stream opened.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        } else {
            HiLogger.e("sd 卡不可用");
            if (listener != null) {
                listener.onFinish(null);
            }
        }
    }

    /**
     * A null filePath means nothing was saved.
     */
    public interface DownloadFinishListener{
        void onFinish(String filePath);
    }
}
