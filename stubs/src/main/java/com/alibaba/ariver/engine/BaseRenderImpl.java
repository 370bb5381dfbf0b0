// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: the base of a page's render
package com.alibaba.ariver.engine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.kernel.api.node.DataNode;

public abstract class BaseRenderImpl {
    protected final RVEngine mEngine;
    protected final Activity mActivity;
    protected final DataNode mNode;
    protected final CreateParams mCreateParams;
    private BackPerform backPerform;
    private ExitPerform exitPerform;
    private boolean destroyed;

    public BaseRenderImpl(RVEngine engine, Activity activity, DataNode node, CreateParams createParams) {
        this.mEngine = engine;
        this.mActivity = activity;
        this.mNode = node;
        this.mCreateParams = createParams == null ? new CreateParams() : createParams;
    }

    public void setBackPerform(BackPerform backPerform) {
        this.backPerform = backPerform;
    }

    public void setExitPerform(ExitPerform exitPerform) {
        this.exitPerform = exitPerform;
    }

    /** True when the render took the back press itself. */
    public boolean performBack() {
        return backPerform != null && backPerform.performBack();
    }

    public void performExit() {
        if (exitPerform != null) {
            exitPerform.performExit();
        }
    }

    public final void destroy() {
        if (!destroyed) {
            destroyed = true;
            onDestroy();
        }
    }

    public abstract Bitmap getCapture(int captureRange);

    public abstract int getPageId();

    public abstract RenderBridge getRenderBridge();

    public abstract String getRenderId();

    public abstract int getScrollY();

    public abstract View getView();

    public abstract void init();

    protected abstract void onDestroy();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void setScrollChangedCallback(ScrollChangedCallback callback);

    public abstract void showErrorView(View view);

    public interface BackPerform {
        boolean performBack();
    }

    public interface ExitPerform {
        void performExit();
    }
}
