/*
 * Stand-in for the maker's magic-cube page engine (com.cytavel.magiccube): what to load: the page's url, its data, where it sits, whether back closes it, and who hears its calls.
 */
package com.cytavel.magiccube.loader;

import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class WKLoaderParam {
    final int gravity;
    final String url;
    final Map<String, Object> data;
    final boolean cancelable;
    final IOnCubeCallNativeListener nativeListener;

    private WKLoaderParam(Builder builder) {
        gravity = builder.gravity;
        url = builder.url;
        data = Collections.unmodifiableMap(new HashMap<>(builder.data));
        cancelable = builder.cancelable;
        nativeListener = builder.nativeListener;
    }

    public static final class Builder {
        private int gravity;
        private String url;
        private Map<String, ?> data = new HashMap<>();
        private boolean cancelable = true;
        private IOnCubeCallNativeListener nativeListener;

        public Builder b(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder b(String url) {
            this.url = url;
            return this;
        }

        public Builder b(Map<String, ?> data) {
            this.data = data == null ? new HashMap<>() : data;
            return this;
        }

        public Builder b(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder b(IOnCubeCallNativeListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public WKLoaderParam j() {
            return new WKLoaderParam(this);
        }
    }
}
