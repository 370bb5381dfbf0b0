/*
 * Stand-in for Mp4Composer (com.daasuu.mp4compose, not served): the video codecs of an output.
 */
package com.daasuu.mp4compose;

public enum VideoFormatMimeType {
    HEVC("video/hevc"),
    AVC("video/avc"),
    MPEG4("video/mp4v-es"),
    H263("video/3gpp");

    private final String format;

    VideoFormatMimeType(String format) {
        this.format = format;
    }
}
