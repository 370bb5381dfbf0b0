/*
 * Stand-in for the maker's image loader (com.cytavel.imageloader): one image to load, with its
 * placeholder and scale.
 */
package com.cytavel.imageloader;

import com.cytavel.imageloader.constant.Config;

public class ImageRequestStrategy {
    private final String url;
    private final int placeholder;
    private final Config.SCALE scale;

    ImageRequestStrategy(String url, int placeholder, Config.SCALE scale) {
        this.url = url;
        this.placeholder = placeholder;
        this.scale = scale;
    }

    public String getUrl() {
        return url;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public Config.SCALE getScale() {
        return scale;
    }
}
