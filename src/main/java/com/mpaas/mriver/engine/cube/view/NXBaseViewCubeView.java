/*
 * Base render for a Cube page. The constructor creates a CKView for the page URI through CKApp and
 * places it in a full-size FrameLayout, which getView returns. A CubeRenderBridge is bound to that
 * view. Pause, resume and destroy are forwarded to ckView. onDestroy sets ckView to null, so later
 * calls that check for null return defaults or do nothing. showErrorView puts an error view over
 * the page and hides ckView, which makes getCapture fall back to the container's drawing cache.
 */
package com.mpaas.mriver.engine.cube.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.BaseRenderImpl;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.k.controller.KTracerContainer;
import com.antfin.cube.cubecore.api.CKApp;
import com.antfin.cube.cubecore.api.CKTools;
import com.antfin.cube.cubecore.api.CKView;
import com.mpaas.mriver.engine.cube.CubeEngineProxy;

public abstract class NXBaseViewCubeView extends BaseRenderImpl {
    private static String TAG = "NebulaXEngine.NXCubeView";
    protected ScrollChangedCallback scrollChangedCallback;
    protected ViewGroup viewGroup;
    protected CKView ckView;
    protected RenderBridge mRenderBridge;
    protected String targetUrl;
    /**
     * The view currently shown by showErrorView; it is kept so the next call can detach it.
     */
    protected View errorView;

    public NXBaseViewCubeView(CubeEngineProxy engineProxy, Activity activity, Node node, CKApp ckApp, CreateParams createParams) {
        super(engineProxy, activity, (DataNode) node, createParams);
        setBackPerform(new CubeBackPerform(this));
        setExitPerform(new CubeExitPerform(this));

        viewGroup = new FrameLayout(activity.getBaseContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A missing "ktoken" defaults to 0. The two stubs around createPage and onCreate record
        // when page creation starts and ends.
        long kToken = ((Page) node).getSceneParams().getLong("ktoken", 0L);
        KTracerContainer.getNonNull(kToken).stub("OTHER_C_CKPAGE_START");
        RVLogger.d(TAG,"NXCubeView createPage" + " width: " + createParams.containerWidth + ", height: " + createParams.containerHeight);
        targetUrl = ((Page) node).getPageURI();
        // The size is read from mCreateParams, while the log line above reads the createParams
        // argument.
        ckView = ckApp.createPage(activity, targetUrl, mCreateParams.containerWidth, mCreateParams.containerHeight, null);
        ckView.onCreate();//cube 卡片加载开始
        KTracerContainer.getNonNull(kToken).stub("OTHER_C_CKPAGE_END");
        mRenderBridge = new CubeRenderBridge(ckView, node);
        // The view is added with MATCH_PARENT in both directions, so it fills the container.
        viewGroup.addView(ckView, layoutParams);
        RVLogger.d(TAG, "nx cube view constructed ");
    }

    @Override
    public Bitmap getCapture(int captureRange) {
        if (ckView == null) {
            return null;
        }

        if (ckView.getVisibility() == View.VISIBLE) {
            // 1 表示截取整个文档
            if (captureRange == 1) {
                RVLogger.d(TAG, "getCapture CAPTURE_RANGE_DOCUMENT");
                try {
                    return CKTools.capture(ckView, "capture_type_document", null).getBitmap();
                } catch (Throwable t) {
                    RVLogger.e(TAG, "getCapture CAPTURE_RANGE_DOCUMENT exception!", t);
                }
            }

            RVLogger.d(TAG, "getCapture CAPTURE_RANGE_VIEWPORT");
            try {
                return CKTools.capture(ckView, "capture_type_viewport", null).getBitmap();
            } catch (Throwable t) {
                RVLogger.e(TAG, "getCapture CAPTURE_RANGE_VIEWPORT exception!", t);
            }
            // Reached when the viewport capture throws.
            return null;
        } else {
            // This branch runs when ckView is hidden, for example after showErrorView. It
            // snapshots the whole container, error view included, and copies the cache before
            // disabling it, because disabling releases the cached bitmap.
            viewGroup.setDrawingCacheEnabled(true);
            Bitmap bitmap = viewGroup.getDrawingCache().copy(viewGroup.getDrawingCache().getConfig(), false);
            viewGroup.setDrawingCacheEnabled(false);
            return bitmap;
        }
    }

    public CKView getCkView() {
        return ckView;
    }


    @Override
    public int getPageId() {
        return 0;
    }


    @Override
    public RenderBridge getRenderBridge() {
        return mRenderBridge;
    }


    @Override
    public String getRenderId() {
        // Returns null after onDestroy.
        return ckView != null ? ckView.getPageInstanceId() : null;
    }


    @Override
    public int getScrollY() {
        return ckView != null ? ckView.getScrollDistance() : 0;
    }

    @Override
    public View getView() {
        return viewGroup;
    }

    @Override
    public void init() {

    }

    @Override
    protected void onDestroy() {
        RVLogger.d(TAG, "destroy nx view ");
        if (ckView != null) {
            // ckView is nulled after destroying it, so lifecycle calls made afterwards skip it.
            ckView.onDestroy();
            ckView = null;
        }
    }

    @Override
    public void onPause() {
        if (ckView != null) {
            ckView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (ckView != null) {
            ckView.onResume();
        }
    }

    @Override
    public void setScrollChangedCallback(ScrollChangedCallback callback) {
        scrollChangedCallback = callback;
        if (ckView != null) {
            // Only the new left and top offsets reach the callback; the old ones are dropped. When
            // ckView is null, only the field is set and no listener is registered.
            ckView.setScrollListener(new CKView.CKScrollListener() {
                @Override
                public void onScroll(int l, int t, int oldl, int oldt) {
                    callback.onScroll(l, t);
                }
            });
        }
    }

    @Override
    public void showErrorView(View view) {
        // The previous error view is detached first, so repeated calls replace it instead of
        // stacking views.
        if (errorView != null && errorView.getParent() != null) {
            ((ViewGroup) errorView.getParent()).removeView(errorView);
        }
        errorView = view;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.addView(errorView, layoutParams);
        errorView.setVisibility(View.VISIBLE);
        if(ckView != null){
            // Hiding ckView also switches getCapture to the drawing-cache branch.
            ckView.setVisibility(View.GONE);
        }
    }
}
