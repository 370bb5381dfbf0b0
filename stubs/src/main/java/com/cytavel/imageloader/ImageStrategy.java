/*
 * Stand-in for the maker's image loader (com.cytavel.imageloader): the builder of an
 * ImageRequestStrategy, as the files call it: ImageStrategy.a.b(placeholder).b(scale).a(url).
 */
package com.cytavel.imageloader;

import com.cytavel.imageloader.constant.Config;

public final class ImageStrategy {
    public static final Factory a = new Factory();

    private ImageStrategy() {
    }

    public static final class Factory {
        public Builder b(int placeholder) {
            return new Builder().b(placeholder);
        }
    }

    public static final class Builder {
        private int placeholder;
        private Config.SCALE scale = Config.SCALE.CENTER_CROP;

        public Builder b(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder b(Config.SCALE scale) {
            this.scale = scale;
            return this;
        }

        public ImageRequestStrategy a(String url) {
            return new ImageRequestStrategy(url, placeholder, scale);
        }
    }
}
