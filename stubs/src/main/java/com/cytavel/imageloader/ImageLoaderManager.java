/*
 * Stand-in for the maker's image loader (com.cytavel.imageloader): loads an ImageRequestStrategy
 * into an ImageView, handing on to Glide. The files call the singleton as ImageLoaderManager.a
 * and loading as a(strategy, view).
 */
package com.cytavel.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.cytavel.imageloader.constant.Config;

public final class ImageLoaderManager {
    public static final ImageLoaderManager a = new ImageLoaderManager();

    private ImageLoaderManager() {
    }

    public void a(ImageRequestStrategy strategy, ImageView view) {
        DrawableRequestBuilder<String> request = Glide.with(view.getContext()).load(strategy.getUrl());
        if (strategy.getPlaceholder() != 0) request = request.placeholder(strategy.getPlaceholder());
        if (strategy.getScale() == Config.SCALE.CIRCLE_CORP) request = request.bitmapTransform(new CircleTransformation(view.getContext()));
        request.into(view);
    }
}
