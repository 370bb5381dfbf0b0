/*
 * Hosts one full-size YoukuTextureView and keeps its settings in fields, so mode, user region,
 * transparency, released flag, external-surface flag and report event can be set before the view
 * exists and are handed to it when createTextureView builds it. Some setters also forward to a
 * texture view that already exists. updateFitMode links background-blur mode to transparency, and
 * setIsTransparent posts the matching container background color to the view's message queue.
 * release marks the state released and asks the texture view to drop its surface.
 */
package com.alipay.mobile.beehive.video.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;

/**
 * Youku video play view, manage video surface and hierarchy relations
 */
public class YoukuContainerView extends FrameLayout {
    /**
     * Values kept in mMode and passed to the texture view with setRendMode; isBackgroundBlur uses
     * equals, so any other string counts as non-blur.
     */
    public static final String MODE_CONTAIN = "contain";
    public static final String MODE_BACKGROUND_BLUR = "background_blur";
    public static final String MODE_FILL = "fill";

    private Context mContext;
    /**
     * Includes hashCode so log lines from several containers can be told apart.
     */
    private final String TAG = "[YoukuVideoPlayView]YoukuContainerView[" + hashCode() + "]";
    private YoukuTextureView mTextureView;
    private String mMode = MODE_CONTAIN;
    private boolean isUsingExternalSurface;
    /**
     * Stays null until setUserRegion; always passed together with the mode.
     */
    private RectF mUserRect = null;
    /**
     * Set only by release in this class, so a texture view created after release starts out
     * released.
     */
    private boolean mbReleased = false;
    private boolean mIsTransparent = false;
    private Boolean mLastIsTransparent = null;
    private VideoReportEvent mReportEvent;

    /**
     * The instance given to createTextureView goes to the texture view through setPlayerView; this
     * container never calls it.
     */
    public interface IYKSurfaceListener{
        // playerView set surface here
        void setPlayerSurface(Surface surface, int surfaceWidth, int surfaceHeight);
    }

    public YoukuContainerView(Context context) {
        super(context);
        init(context);
    }

    public YoukuContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public YoukuContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Only child 0 is checked for reuse; when it is reused, surfaceListener is not passed on, so
     * the existing view keeps the listener it was built with.
     */
    public TextureView createTextureView(IYKSurfaceListener surfaceListener) {
        LogUtils.d(TAG, "createTextureView");
        // has already created, just return it
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            if (child != null && child instanceof YoukuTextureView) {
                mTextureView = (YoukuTextureView) child;
                LogUtils.d(TAG, "createTextureView, already Existed, just return it, view=" + mTextureView);
                return mTextureView;
            }
        }

        // create
        mTextureView = new YoukuTextureView(mContext);
        // Passes on state stored before creation, so setters called earlier take effect on the new
        // view.
        mTextureView.setUsingExternalSurface(isUsingExternalSurface);
        mTextureView.setRendMode(mMode, mUserRect);
        mTextureView.setReportEvent(mReportEvent);
        mTextureView.setPlayerView(surfaceListener);
        mTextureView.setIsTransparent(mIsTransparent);
        mTextureView.setReleased(mbReleased);
        // MATCH_PARENT on both axes makes the texture view fill the container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        addView(mTextureView, params);
        return mTextureView;
    }

    /**
     * Returns null until createTextureView has run.
     */
    public TextureView getTextureView() {
        return mTextureView;
    }

    public boolean isBackgroundBlur() {
        return MODE_BACKGROUND_BLUR.equals(mMode);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        LogUtils.b(TAG, "onMeasure, dimension=" + widthSize + "x" + heightSize);
        // Measures each child again with this container's own specs after super has set the
        // container size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    public void release() {
        LogUtils.b(TAG, "release, call YoukuTextureView.releaseSurface");
        // The flag is set before the call, so a texture view created after release also receives
        // setReleased(true).
        mbReleased = true;
        if (mTextureView != null) {
            mTextureView.releaseSurface();
        }
    }

    /**
     * Only the stored mode changes; an existing texture view is not told, so this affects a view
     * created afterwards.
     */
    public void setAutoFitCenter() {
        mMode = MODE_CONTAIN;
        LogUtils.b(TAG, "setAutoFitCenter, mMode=" + mMode);
    }

    public void setBackgroundBlurMode() {
        mMode = MODE_BACKGROUND_BLUR;
        LogUtils.b(TAG, "setBackgroundBlurMode, mMode=" + mMode);
    }

    public void setCenterCropped() {
        mMode = MODE_FILL;
        LogUtils.b(TAG, "setCenterCropped, mMode=" + mMode);
    }

    public void setFullScreen(boolean full) {
        LogUtils.b(TAG, "setFullScreen, isFullScreen=" + full);
        if (mTextureView != null) {
            mTextureView.setFullScreen(full);
        }
    }

    /**
     * The flag is stored before forwarding, so a texture view created later gets the same value.
     */
    public void setIsTransparent(final boolean isTransparent) {
        LogUtils.b(TAG, "setIsTransparent, isTransparent=" + isTransparent);
        mIsTransparent = isTransparent;
        if (mTextureView != null) {
            mTextureView.setIsTransparent(isTransparent);
        }

        // switch the container background between transparent and opaque black
        Runnable btnRun;
        if (isTransparent) {
            btnRun = new Runnable() {
                @Override
                public void run() {
                    setBackgroundColor(Color.argb(0, 0, 0,0));
                }
            };
        } else {
            btnRun = new Runnable() {
                @Override
                public void run() {
                    setBackgroundColor(Color.argb(255, 0, 0,0));
                }
            };
        }

        // post runs the color change later on the view's queue, in call order, so after several
        // calls the last posted color wins.
        this.post(btnRun);
    }

    public void setReportEvent(VideoReportEvent mReportEvent) {
        this.mReportEvent = mReportEvent;
        LogUtils.b(TAG, "setReportEvent, event=" + mReportEvent);
    }

    /**
     * Stored only; it reaches the texture view at creation or on the next updateFitMode.
     */
    public void setUserRegion(RectF userRect) {
        LogUtils.b(TAG, "setUserRegion, rect=" + userRect);
        mUserRect = userRect;
    }

    /**
     * Read only in createTextureView, so it must be set before the texture view is created.
     */
    public void setUsingExternalSurface(boolean isUsing) {
        isUsingExternalSurface = isUsing;
    }

    /**
     * Without a texture view the size is not stored and is lost; it is logged either way.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (mTextureView != null) {
            mTextureView.setVideoSize(videoWidth, videoHeight);
        }
        LogUtils.b(TAG, "setVideoSize, width=" + videoWidth + ", height=" + videoHeight);
    }

    /**
     * Without a texture view only mMode changes; transparency is left alone and the mode is
     * applied at creation.
     */
    public void updateFitMode(String mode) {
        mMode = mode;
        LogUtils.b(TAG, "updateFitMode, mMode=" + mMode);
        if (mTextureView != null) {
            mTextureView.setRendMode(mMode, mUserRect);
            // adjust transparent
            if (MODE_BACKGROUND_BLUR.equals(mode)) {
                // Entering blur saves the current transparency and forces transparent; leaving
                // blur restores it. mLastIsTransparent is null while not in blur, so other modes
                // leave transparency alone unless blur was entered before.
                if (mLastIsTransparent == null) {
                    mLastIsTransparent = mIsTransparent;
                }
                setIsTransparent(true);
            } else if (mLastIsTransparent != null){
                setIsTransparent(mLastIsTransparent);
                mLastIsTransparent = null;
            }
            mTextureView.requestLayout();
        }
    }
}
