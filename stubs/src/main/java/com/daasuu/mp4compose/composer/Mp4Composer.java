/*
 * Stand-in for Mp4Composer (com.daasuu.mp4compose, not served), the video transcoder: no codec
 * runs here, so the source is written to the destination as it is, on a worker thread, with
 * progress told by the bytes copied; size, bitrate and codec are kept but not applied.
 */
package com.daasuu.mp4compose.composer;

import com.daasuu.mp4compose.VideoFormatMimeType;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Mp4Composer {
    private final String srcPath;
    private final String destPath;
    private int width;
    private int height;
    private int bitrate;
    private VideoFormatMimeType videoFormat = VideoFormatMimeType.AVC;
    private Listener listener;

    public Mp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    /** The output size. */
    public Mp4Composer a(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** The output bitrate. */
    public Mp4Composer a(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public Mp4Composer a(VideoFormatMimeType videoFormat) {
        this.videoFormat = videoFormat;
        return this;
    }

    public Mp4Composer a(Listener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts. */
    public Mp4Composer a() {
        new Thread(this::compose, "mp4-composer").start();
        return this;
    }

    private void compose() {
        long total = new java.io.File(srcPath).length();
        long done = 0;
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (listener != null && total > 0) {
                    listener.a(done / (double) total);
                }
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.a(e);
            }
            return;
        }
        if (listener != null) {
            listener.a();
        }
    }

    public interface Listener {
        /** Progress, 0 to 1. */
        void a(double progress);

        /** Completed. */
        void a();

        /** Canceled. */
        void b();

        /** Failed. */
        void a(Exception exception);

        /** The position reached, in microseconds. */
        void a(long currentTimeUs);
    }
}
