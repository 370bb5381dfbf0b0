// Stand-in for the mPaaS beehive video player (com.alipay.mobile.beehive), which no registry serves: the surface the video draws on, sized by the fit mode: contain and background_blur fit the whole video inside, fill covers the view and crops
package com.alipay.mobile.beehive.video.base.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;

public class YoukuTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private String mode = YoukuContainerView.MODE_CONTAIN;
    private RectF userRect;
    private int videoWidth;
    private int videoHeight;
    private boolean usingExternalSurface;
    private boolean released;
    private boolean fullScreen;
    private VideoReportEvent reportEvent;
    private YoukuContainerView.IYKSurfaceListener playerView;
    private Surface surface;

    public YoukuTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setUsingExternalSurface(boolean using) {
        usingExternalSurface = using;
    }

    public void setRendMode(String mode, RectF userRect) {
        this.mode = mode;
        this.userRect = userRect;
        requestLayout();
    }

    public void setReportEvent(VideoReportEvent event) {
        reportEvent = event;
    }

    public void setPlayerView(YoukuContainerView.IYKSurfaceListener listener) {
        playerView = listener;
    }

    public void setIsTransparent(boolean transparent) {
        setOpaque(!transparent);
    }

    public void setReleased(boolean released) {
        this.released = released;
    }

    public void setFullScreen(boolean full) {
        fullScreen = full;
        requestLayout();
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    public void releaseSurface() {
        released = true;
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        Matrix matrix = new Matrix();
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            if (YoukuContainerView.MODE_FILL.equals(mode)) {
                float scale = Math.max(width / (float) videoWidth, height / (float) videoHeight);
                matrix.setScale(videoWidth * scale / width, videoHeight * scale / height, width / 2f, height / 2f);
            } else {
                float scale = Math.min(width / (float) videoWidth, height / (float) videoHeight);
                width = Math.round(videoWidth * scale);
                height = Math.round(videoHeight * scale);
            }
        }
        setTransform(matrix);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (released || usingExternalSurface) {
            return;
        }
        surface = new Surface(texture);
        if (playerView != null) {
            playerView.setPlayerSurface(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        if (playerView != null && surface != null) {
            playerView.setPlayerSurface(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        releaseSurface();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
