/*
 * A WebChromeClient that sizes a progress bar view from page load progress, forwards page titles
 * to a listener, and routes file upload requests from web pages to an image or video chooser
 * listener. The progress view and its full width come through the constructor; the listeners are
 * set afterwards. The chooser listener must be set before any page asks for a file, since it is
 * called without a null check.
 */
package com.cytavel.allpay.web.client;

import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.hello.pet.R;

public class MyWebClient extends WebChromeClient {
    public static final String IMAGE_TYPE = "image";
    public static final String VIDEO_TYPE = "video";
    private OnReceivedTitleListener titleListener;
    private OnImageChooserListener imageChooserListener;
    /**
     * When false, progress updates only keep the view hidden.
     */
    private boolean progressVisible = true;

    public interface OnReceivedTitleListener {
        void onReceivedTitle(String title);
    }

    public interface OnImageChooserListener {
        void onOpenImageChooser(ValueCallback<Uri> filePathCallback, ValueCallback<Uri[]> filePathCallback2);
        void onOpenVideoChooser(ValueCallback<Uri> filePathCallback, ValueCallback<Uri[]> filePathCallback2);
    }

    private View progressView;
    private int progressWidth;

    public void setImageChooserListener(OnImageChooserListener listener) {
        this.imageChooserListener = listener;
    }

    public MyWebClient(@NonNull View progressView, int progressWidth) {
        this.progressView = progressView;
        this.progressWidth = progressWidth;
    }
    public void setTitleListener(OnReceivedTitleListener mTitleListener) {
        this.titleListener = mTitleListener;
    }

    public void setProgressVisible(boolean progressVisible) {
        this.progressVisible = progressVisible;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Grants location access to every origin that asks, without the WebView remembering the
        // choice, since retain is false.
        callback.invoke(origin, true, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    /**
     * Width scales the full width by percent, multiplying first so integer division keeps
     * precision: a 1080 px width at 45% gives 1080 * 45 / 100 = 486 px. Existing layout params are
     * cast to FrameLayout.LayoutParams, so the view must sit in a FrameLayout.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressView != null){
            if (progressVisible) {
                FrameLayout.LayoutParams params;
                if (progressView.getLayoutParams() == null) {
                    params = new FrameLayout.LayoutParams(progressWidth * newProgress / 100,
                            view.getContext().getResources().getDimensionPixelSize(R.dimen.bl_web_progress_height));
                    params.gravity = Gravity.BOTTOM;
                } else {
                    params = (FrameLayout.LayoutParams) progressView.getLayoutParams();
                    params.width = progressWidth * newProgress / 100;
                }

                progressView.setLayoutParams(params);
                progressView.setVisibility(View.VISIBLE);

                // The view is shown on each update and hidden once loading reaches 100.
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
        if (this.titleListener != null) {
            titleListener.onReceivedTitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        fileChooserParams.isCaptureEnabled();
        if (acceptTypes != null && acceptTypes.length > 0) {
            String firstType = acceptTypes[0];
            if (firstType.contains(IMAGE_TYPE)) {
                imageChooserListener.onOpenImageChooser(null, filePathCallback);
            } else if (firstType.contains(VIDEO_TYPE)) {
                imageChooserListener.onOpenVideoChooser(null, filePathCallback);
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Not an override: older WebView versions look this method up by name for file inputs. This
     * form ignores the accept type and always opens the image chooser with the single-URI
     * callback.
     */
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        imageChooserListener.onOpenImageChooser(uploadMsg, null);
    }

    /**
     * Video types open the video chooser; any other type calls neither listener method, so the
     * callback gets no answer.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (acceptType.contains(IMAGE_TYPE)) {
            imageChooserListener.onOpenImageChooser(uploadMsg, null);
        } else if (acceptType.contains(VIDEO_TYPE)) {
            imageChooserListener.onOpenVideoChooser(uploadMsg, null);
        }
    }
}
