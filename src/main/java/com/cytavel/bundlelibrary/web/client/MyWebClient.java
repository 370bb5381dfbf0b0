/*
 * Drives a WebView's chrome callbacks for one screen. It grants geolocation prompts, stretches a
 * progress bar as the page loads, passes real page titles to a listener, and sends file-chooser
 * requests to a chooser listener based on media type. The progress view and its full width come in
 * through the constructor. The title listener, chooser listener and progress switch are set
 * afterwards and read on every callback.
 */
package com.cytavel.bundlelibrary.web.client;

import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.GeolocationPermissions.Callback;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout.LayoutParams;

import com.hello.pet.R;

public class MyWebClient extends WebChromeClient {

    public static final String videoType = "video";
    public static final String imageType = "image";
    private int progressMaxWidth;
    /**
     * Read on every progress event; when false the bar is hidden instead of resized.
     */
    private boolean progressEnabled = true;
    private View progressView;
    private OnReceivedTitleListener titleListener;
    private OnImageChooserListener imageChooserListener;

    public MyWebClient(View progressView, int progressMaxWidth) {
        this.progressView = progressView;
        this.progressMaxWidth = progressMaxWidth;
    }


    public void setImageChooserListener(OnImageChooserListener imageChooserListener) {
        this.imageChooserListener = imageChooserListener;
    }

    public void setTitleListener(OnReceivedTitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public void setProgressEnabled(boolean progressEnabled) {
        this.progressEnabled = progressEnabled;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, Callback callback) {
        // Grants the location request for this origin without asking the user; the false third
        // argument means the grant is not remembered, so later prompts are granted the same way
        // again.
        callback.invoke(origin, true, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressView != null) {
            if (progressEnabled) {
                LayoutParams layoutParams;
                // With no existing params, new FrameLayout params are made with the bar height
                // from resources and pinned to the bottom; later events only change the width.
                if (progressView.getLayoutParams() == null) {
                    // Integer math: with a maximum of 1080 px and progress 45, the width is
                    // 1080*45/100 = 486 px.
                    layoutParams = new LayoutParams(progressMaxWidth * newProgress / 100,
                            view.getContext().getResources().getDimensionPixelSize(R.dimen.bl_web_progress_height));
                    layoutParams.gravity = Gravity.BOTTOM;
                } else {
                    layoutParams = (LayoutParams) progressView.getLayoutParams();
                    layoutParams.width = progressMaxWidth * newProgress / 100;
                }
                progressView.setLayoutParams(layoutParams);
                progressView.setVisibility(View.VISIBLE);
                // The bar is made visible first and then hidden at 100, so a finished page leaves
                // no bar showing.
                if (newProgress == 100) {
                    progressView.setVisibility(View.GONE);
                }
            } else {
                progressView.setVisibility(View.GONE);
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(view.getUrl())) {
            // Titles contained in the URL are dropped, so a title of index.html for a URL ending
            // in index.html never reaches the listener.
            if (titleListener != null && !view.getUrl().contains(title)) {
                titleListener.onReceivedTitle(title);
            }
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        String[] allow = fileChooserParams.getAcceptTypes();
        if (allow != null && allow.length > 0) {
            String type = allow[0];
            if (type.contains(imageType)) {
                if (fileChooserParams.isCaptureEnabled()) {
                    // The single-Uri slot is null here, so the listener must answer through
                    // filePathCallback; setImageChooserListener has to be called before any page
                    // opens a chooser.
                    imageChooserListener.captureImage(null, filePathCallback);
                } else {
                    imageChooserListener.chooseImage(null, filePathCallback);
                }
            } else if (type.contains(videoType)) {
                imageChooserListener.chooseVideo(null, filePathCallback);
            } else {
                imageChooserListener.chooseFile(null, filePathCallback);
            }
        } else {
            // With no accept types the request is declined and WebView does not wait on
            // filePathCallback.
            return false;
        }
        // Returning true tells WebView that the listener will answer filePathCallback.
        return true;
    }

    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        // Routes to the image chooser for every accept type, passing only the single-Uri callback.
        imageChooserListener.chooseImage(valueCallback, null);
    }

    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // Types that are neither image nor video reach no listener method here.
        if (acceptType.contains(imageType)) {
            imageChooserListener.chooseImage(valueCallback, null);
        } else if (acceptType.contains(videoType)) {
            imageChooserListener.chooseVideo(valueCallback, null);
        }
    }

    /**
     * Each method gets one live callback and null in the other slot: the single-Uri slot from
     * openFileChooser, the array slot from onShowFileChooser.
     */
    public interface OnImageChooserListener {

        void chooseImage(ValueCallback<Uri> valueCallback, ValueCallback<Uri[]> filePathCallback);

        void captureImage(ValueCallback<Uri> valueCallback, ValueCallback<Uri[]> filePathCallback);

        void chooseVideo(ValueCallback<Uri> valueCallback, ValueCallback<Uri[]> filePathCallback);

        void captureVideo(ValueCallback<Uri> valueCallback, ValueCallback<Uri[]> filePathCallback);

        void chooseFile(ValueCallback<Uri> valueCallback, ValueCallback<Uri[]> filePathCallback);
    }

    public interface OnReceivedTitleListener {

        void onReceivedTitle(String title);
    }
}
