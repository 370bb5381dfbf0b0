/*
 * Round-trips data through MPFileService and MPImageService: a text file is uploaded, downloaded
 * by its cloud id and compared byte for byte, and a red PNG is uploaded with compression and then
 * loaded into an ImageView at a smaller width. Upload callbacks are awaited with latches that
 * count down on finish and on error, so a failure shows as a null result or a nonzero code. Image
 * loading is polled while the main looper is idled, so callbacks posted to it can run.
 * GraphicsMode NATIVE makes Robolectric draw real pixels, so the loaded bitmap's size and colour
 * can be checked, and error codes or null returns are checked for missing inputs.
 */
package com.mpaas.multimedia.adapter.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.mpaas.multimedia.adapter.api.file.MPFileReq;
import com.mpaas.multimedia.adapter.api.file.MPFileRes;
import com.mpaas.multimedia.adapter.api.file.MPFileService;
import com.mpaas.multimedia.adapter.api.file.MPFileUploadCallback;
import com.mpaas.multimedia.adapter.api.image.MPImageDisplayOptions;
import com.mpaas.multimedia.adapter.api.image.MPImageDownloadCallback;
import com.mpaas.multimedia.adapter.api.image.MPImageReq;
import com.mpaas.multimedia.adapter.api.image.MPImageRes;
import com.mpaas.multimedia.adapter.api.image.MPImageService;
import com.mpaas.multimedia.adapter.api.image.MPImageUploadCallback;
import com.mpaas.multimedia.adapter.api.image.MPImageUploadOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The file and image services upload to and load from their stand-in media store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fileUploadThenDownload() throws Exception {
        File source = new File(context.getCacheDir(), "note.txt");
        // The source has known UTF-8 content, so the downloaded copy can be compared byte for
        // byte.
        Files.write(source.toPath(), "a cat house note".getBytes(StandardCharsets.UTF_8));
        MPFileService service = MPFileService.getInstance(context);

        MPFileReq upload = new MPFileReq();
        upload.setSavePath(source.getAbsolutePath());
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<MPFileRes> uploaded = new AtomicReference<>();
        service.upload(upload, new MPFileUploadCallback() {
            @Override
            public void onStart(MPMediaTask task) {
            }

            @Override
            public void onProgress(MPMediaTask task, int progress) {
            }

            @Override
            public void onFinish(MPMediaTask task, MPFileRes res) {
                uploaded.set(res);
                done.countDown();
            }

            @Override
            public void onError(MPMediaTask task, MPFileRes res) {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Code 0 means success, and the returned cloud id starts with "cid_".
        assertEquals(0, uploaded.get().getCode());
        assertTrue(uploaded.get().getCloudId().startsWith("cid_"));

        MPFileReq download = new MPFileReq();
        download.setCloudId(uploaded.get().getCloudId());
        download.setSavePath(new File(context.getCacheDir(), "copy.txt").getAbsolutePath());
        // downloadSync returns its result directly, with no callback, and writes to the request's
        // save path.
        assertEquals(0, service.downloadSync(download).getCode());
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(new File(download.getSavePath()).toPath()));

        // The same request reused with an unknown id gives code 2.
        download.setCloudId("cid_unknown");
        assertEquals("no such file", 2, service.downloadSync(download).getCode());
        MPFileReq missing = new MPFileReq();
        missing.setSavePath(new File(context.getCacheDir(), "absent").getAbsolutePath());
        // Uploading a path with no file behind it gives code 2 as well.
        assertEquals(2, service.uploadSync(missing).getCode());
    }

    @Test
    public void imageUploadCompressesThenLoadsIntoView() throws Exception {
        // A 400 by 200 bitmap filled with red and encoded as lossless PNG at quality 100.
        Bitmap red = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        MPImageService service = MPImageService.getInstance(context);

        MPImageUploadOptions options = new MPImageUploadOptions();
        // A source 400 wide compressed to width 100, which the bitmap passed to onCompress must
        // report.
        options.setCompressedWidth(100);
        options.setQuality(MPImageUploadOptions.Quality.HIGH);
        final CountDownLatch uploaded = new CountDownLatch(1);
        final AtomicReference<MPImageRes> result = new AtomicReference<>();
        final AtomicReference<Drawable> compressed = new AtomicReference<>();
        service.upload(png.toByteArray(), new MPImageUploadCallback() {
            @Override
            public void onCompress(Drawable drawable) {
                compressed.set(drawable);
            }

            @Override
            public void onStart(MPMediaTask task) {
            }

            @Override
            public void onProgress(MPMediaTask task, int progress) {
            }

            @Override
            public void onFinish(MPMediaTask task, MPImageRes res) {
                result.set(res);
                uploaded.countDown();
            }

            @Override
            public void onError(MPMediaTask task, MPImageRes res) {
                uploaded.countDown();
            }
        }, options);
        assertTrue(uploaded.await(5, TimeUnit.SECONDS));
        assertEquals(0, result.get().getCode());
        assertEquals(100, ((BitmapDrawable) compressed.get()).getBitmap().getWidth());

        ImageView view = new ImageView(context);
        final AtomicReference<MPImageRes> loaded = new AtomicReference<>();
        MPImageReq req = new MPImageReq();
        req.setCloudId(result.get().getCloudId());
        // A cloud-id request returns a non-null result, and the display option asks for a width of
        // 50.
        assertNotNull(service.loadImage(req, view, new MPImageDownloadCallback() {
            @Override
            public void onProcess(int progress) {
            }

            @Override
            public void onFinish(MPMediaTask task, MPImageRes res) {
                loaded.set(res);
            }

            @Override
            public void onError(MPMediaTask task, MPImageRes res) {
                loaded.set(res);
            }
        }, new MPImageDisplayOptions.Builder().width(50).build()));
        // Up to 500 rounds of 10 ms, about five seconds, idling the main looper each time so the
        // callback can arrive.
        for (int i = 0; i < 500 && loaded.get() == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, loaded.get().getCode());
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(50, shown.getWidth());
        int pixel = shown.getPixel(10, 10);
        // Red above 200 and green below 60 at (10, 10) leave room for the encode and scale steps.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);

        MPImageReq resource = new MPImageReq();
        resource.setResId(android.R.drawable.ic_menu_add);
        assertNull("a resource id is not loaded through loadImage", service.loadImage(resource, view, null, null));
        // An empty byte array also returns null.
        assertNull(service.loadImage(new byte[0], view, null, null));
    }
}
