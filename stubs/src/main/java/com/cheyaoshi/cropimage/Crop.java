/*
 * Stand-in for the maker's image crop library (com.cheyaoshi.cropimage): Crop.getInstance()
 * .with(source).output(target).start(activity) opens CropImageActivity for result with
 * REQUEST_CROP (6709); it writes the centred square of the source image to the target as PNG.
 */
package com.cheyaoshi.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class Crop {
    public static final int REQUEST_CROP = 6709;

    private Uri source;
    private Uri output;

    private Crop() {
    }

    public static Crop getInstance() {
        return new Crop();
    }

    public Crop with(Uri source) {
        this.source = source;
        return this;
    }

    public Crop output(Uri output) {
        this.output = output;
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.setData(source);
        intent.putExtra(CropImageActivity.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
